// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal message dialogs that return the user's answer as a number.
 *
 * Codes, as the callers use them:
 * type     3 = question (startup errors that may end the program, "delete ...?", "save ...?"),
 *          4 = information (notices, validation messages and the general error with details);
 *          any other type shows no icon.
 * buttons  0 = OK; 1 = OK (notices whose answer no caller reads); 2 = OK / Отказ
 *          (PURPURCC "configuration not found": 2 ends the program, anything else creates a new
 *          configuration); 3 = Да / Не (every caller tests == 2 to stop or != 1 to keep things).
 * answer   1 = OK or Да, 2 = Не or Отказ; closing the dialog without a choice also answers 2,
 *          the answer the callers treat as "stop" (PURPURCC exits on it).
 * default  the answer whose button has the focus (1 or 2); 0 or no value means the first button.
 *
 * Without a screen (GraphicsEnvironment.isHeadless()) no dialog is shown and the default answer
 * is returned. Tests queue answers with answerNext(...); while answers are queued each call takes
 * the next one and shows nothing. Every call keeps its message text in lastMessage.
 */
public final class MessageBox {

    private static final int CLOSED_ANSWER = 2;

    /** The message text of the last call, for tests to see which message came. */
    public static volatile String lastMessage;

    private static final Deque<Integer> queuedAnswers = new ConcurrentLinkedDeque<>();

    private MessageBox() {
    }

    /** Test hook: the next calls return these answers in order, without showing a dialog. */
    public static void answerNext(int... answers) {
        for (int answer : answers) {
            queuedAnswers.add(answer);
        }
    }

    public static int showMessage(Component parent, String message, String title, int type, int buttons) {
        return show(parent, message, title, null, type, buttons, 0);
    }

    public static int showMessage(Component parent, String message, String title, int type, int buttons,
            int defaultAnswer) {
        return show(parent, message, title, null, type, buttons, defaultAnswer);
    }

    public static int showDetailedMessage(Component parent, String message, String title, String details,
            int type, int buttons) {
        return show(parent, message, title, details == null ? "" : details, type, buttons, 0);
    }

    public static int showDetailedMessage(Component parent, String message, String title, String details,
            int type, int buttons, int defaultAnswer) {
        return show(parent, message, title, details == null ? "" : details, type, buttons, defaultAnswer);
    }

    private static int show(Component parent, String message, String title, String details, int type,
            int buttons, int defaultAnswer) {
        lastMessage = message;
        Integer queued = queuedAnswers.poll();
        if (queued != null) {
            return queued;
        }
        String[] labels = buttons == 3 ? new String[] {"Да", "Не"}
                : buttons == 2 ? new String[] {"OK", "Отказ"}
                : new String[] {"OK"};
        int initial = defaultAnswer >= 1 && defaultAnswer <= labels.length ? defaultAnswer - 1 : 0;
        if (GraphicsEnvironment.isHeadless()) {
            return initial + 1;
        }
        Object content = message;
        if (details != null) {
            JTextArea area = new JTextArea(details, 8, 50);
            area.setEditable(false);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            area.setCaretPosition(0);
            content = new Object[] {message, new JScrollPane(area)};
        }
        int messageType = type == 3 ? JOptionPane.QUESTION_MESSAGE
                : type == 4 ? JOptionPane.INFORMATION_MESSAGE
                : JOptionPane.PLAIN_MESSAGE;
        int choice = JOptionPane.showOptionDialog(parent, content, title, JOptionPane.DEFAULT_OPTION,
                messageType, null, labels, labels[initial]);
        return choice < 0 ? CLOSED_ANSWER : choice + 1;
    }
}
