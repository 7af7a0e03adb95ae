package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Auth: signs in with a phone credential only when its code is the one
 * PhoneAuthProvider sent for that verification id.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<Void> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        String sent = credential.verificationId == null ? null : sentCodes.get(credential.verificationId);
        // Compares with a code kept in memory, not on Firebase's servers.
        if (sent != null && sent.equals(credential.getSmsCode())) {
            sentCodes.remove(credential.verificationId);
            result.setResult(null);
        } else {
            result.setException(new FirebaseAuthInvalidCredentialsException("The verification code is invalid"));
        }
        return result.getTask();
    }
}
