package com.telvotec.x3dgame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

/**
 * What the scripts got (the Unity stand-in prints each message), and exits kept from ending the
 * test JVM.
 */
public class TestSupport {

    /** Runs the action and returns the script messages it sent, one "GameMain.method(text)" a line. */
    public static String scripts(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        StringBuilder sent = new StringBuilder();
        for (String line : buffer.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage ")) {
                sent.append(line.substring("UnitySendMessage ".length())).append('\n');
            }
        }
        out.print(buffer);
        return sent.toString();
    }

    /** Runs the action; returns the status it called System.exit with, or null when it didn't. */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable action) {
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
