package com.google.firebase;

/**
 * Stand-in for Firebase's exception for a caller that sent too many requests.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
