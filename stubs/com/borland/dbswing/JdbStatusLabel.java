// Stand-in for the outside library com.borland.dbswing (not served by any registry): written from
// its callers in this project.
package com.borland.dbswing;

import javax.swing.JLabel;

/**
 * The status line at the bottom of the list windows. BaseListWindow only sets its text and font,
 * so it is a plain label.
 */
public class JdbStatusLabel extends JLabel {
}
