/*
 * Drives the app from its launcher intent through a scripted list of steps, then prints what ends
 * up on screen. Each step acts on the current activity or on the showing dialog. After each step,
 * follow drains the activity starts that the step caused: it launches the app's own activities and
 * only prints the others, so current points at the newest screen. At the end, printScreen walks
 * the view tree and writes out visible texts, hints, errors and web page URLs.
 */
package com.beldevan.webviewlms;

import static com.beldevan.webviewlms.AppTestSupport.launch;
import static com.beldevan.webviewlms.AppTestSupport.nextStarted;
import static com.beldevan.webviewlms.AppTestSupport.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import nl.joery.animatedbottombar.AnimatedBottomBar;

/**
 * Starts the app as its launcher icon does (the manifest's MAIN/LAUNCHER activity) against the
 * API server that is already running, follows the screens it opens, carries out the steps given
 * in -Dsteps and prints the screen it reaches. Not a test: run it with -Dtest=AppLauncher.
 * Steps, separated by ';': type:ID=TEXT, click:ID, ok (the open dialog's OK button), tab:N (the
 * bottom bar's tab N, from 0), back, relaunch (start the app again from its icon).
 * In TEXT, $OTP stands for the last verification code the phone-auth stand-in logged.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * The activity that steps act on; it is replaced by each launch in follow and by relaunch.
     */
    private Activity current;

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output to the console, so the app's own log lines appear in the
        // printed run.
        ShadowLog.stream = System.out;
        AppTestSupport.resetApp();
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Setting -Dnotice starts the app with the "Notice Url" extra added to its launch intent.
        String notice = System.getProperty("notice");
        if (notice != null) start.putExtra("Notice Url", notice);
        current = launch(start);
        follow();
        String steps = System.getProperty("steps", "");
        // An empty -Dsteps would split into one empty step, so it is turned into no steps instead.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            System.out.println("== step: " + step);
            // The limit of 2 keeps any colons inside the argument: "type:noteET=a:b" gives "type"
            // and "noteET=a:b".
            String[] parts = step.split(":", 2);
            if (parts[0].equals("type")) {
                String[] field = parts[1].split("=", 2);
                ((TextView) view(field[0])).setText(field[1].replace("$OTP", lastOtp()));
            } else if (parts[0].equals("click")) {
                view(parts[1]).performClick();
            } else if (parts[0].equals("ok")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // android.R.id.button1 is the positive button of a platform AlertDialog. Any other
                // dialog is taken to be one of the app's own, with an okBtn.
                if (dialog instanceof AlertDialog) dialog.findViewById(android.R.id.button1).performClick();
                else dialog.findViewById(R.id.okBtn).performClick();
            } else if (parts[0].equals("tab")) {
                ((AnimatedBottomBar) view("bottomBar")).selectTabAt(Integer.parseInt(parts[1]), true);
            } else if (parts[0].equals("relaunch")) {
                current = launch(start);
            } else if (parts[0].equals("back")) {
                current.onBackPressed();
            }
            // Runs after every step, including unrecognised ones, so screens opened by a click are
            // followed before the next step.
            follow();
        }
        printScreen();
    }

    /**
     * Resolves the ID from its name, then searches the showing dialog first and falls back to the
     * activity. An unknown name resolves to ID 0.
     */
    private View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View view = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().findViewById(id) : null;
        return view != null ? view : current.findViewById(id);
    }

    private void follow() throws Exception {
        settle();
        // Each launch is settled before asking again, because the new activity may start yet
        // another one. The loop ends when no start is pending.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
                System.out.println("== opened " + next.getComponent().getShortClassName());
                current = launch(next);
                settle();
            } else {
                System.out.println("== handed to another app: " + next + " " + next.getExtras());
            }
        }
    }

    private String lastOtp() {
        String otp = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuth")) {
            // Keeps only what follows the last space of each PhoneAuth message, so the last
            // message wins. For example, "code 123456" gives "123456"; with no such message the
            // result stays empty.
            otp = item.msg.replaceAll(".* ", "");
        }
        return otp;
    }

    private void printScreen() {
        System.out.println("== screen: " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closed)" : ""));
        print(current.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        // An invisible view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // A web view has no height of its own here, so its page shows where its parent is on screen.
        if (!(view instanceof WebView ? (View) view.getParent() : view).getGlobalVisibleRect(new Rect())) return;
        if (view instanceof WebView) {
            System.out.println(indent + "web page: " + ((WebView) view).getUrl());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only IDs with a non-zero top byte come from resources. Generated IDs have a zero top
            // byte and no entry name, so they print with an empty name.
            String name = view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            // An empty field shows its hint in parentheses instead, for example "(Phone Number)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            String error = text.getError() != null ? "  [error: " + text.getError() + "]" : "";
            // Text views with neither text nor a hint are left out, but buttons are always
            // printed.
            if (text.getText().length() > 0 || text.getHint() != null || view instanceof Button) {
                System.out.println(indent + name + ": " + shown.replace("\n", " ") + error);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list of leaves.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
