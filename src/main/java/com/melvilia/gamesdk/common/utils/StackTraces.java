/*
 * Turns throwables into text. getStackString prints a throwable's trace and then its cause's trace
 * into one string. getCallStackInfo instead lists the frames of the current call, tagging each
 * frame with the throwable's text.
 */
package com.melvilia.gamesdk.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {
    public static String getStackString(Throwable throwable) {
        StringBuffer stringBuffer = new StringBuffer();

        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // printStackTrace already writes the "Caused by" chain, so the cause printed next
            // appears twice in the result.
            throwable.printStackTrace(printWriter);
            Throwable cause = throwable.getCause();
            if (cause != null) {
                cause.printStackTrace(printWriter);
            }
            printWriter.close();
            stringBuffer.append(stringWriter.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return stringBuffer.toString();
    }

    /**
     * A null throwable throws in the first frame's toString. That exception is printed, and only
     * the partial first line is returned.
     */
    public static String getCallStackInfo(Throwable throwable) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // A new Throwable captures the current call stack, starting at this method, not the
            // stack of the throwable passed in.
            Throwable ex = new Throwable();
            StackTraceElement[] stackElements = ex.getStackTrace();
            if (stackElements == null) {
                return "";
            }
            for (int i = 0; i < stackElements.length; i++) {
                // Each line reads like "class: A; method: run; number: 42" with the throwable's
                // toString appended directly, with no separator.
                stringBuffer.append("class: ").append(stackElements[i].getClassName()).append("; method: ").append(stackElements[i].getMethodName())
                        .append("; number: ").append(stackElements[i].getLineNumber()).append(throwable.toString()).append("\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
