/*
 * Base Swing frame for bundle dialogs: the constructor records the current default locale, and
 * subclasses build a desk panel with a 4-pixel empty border and a right-aligned button row,
 * loading icons from their own resources.
 */
package org.weldero.jdialog;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;

public class JBDialog extends JFrame {

    private final static long serialVersionUID = 1L;

    protected Locale locale = null;

    protected JPanel pnlDesk = null;
    protected JPanel pnlButtons = null;

    public JBDialog(BundleContext context) {

        super();
        locale = Locale.getDefault();
    }

    protected void createDesk() {

        pnlDesk = new JPanel();
        pnlDesk.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    protected JPanel createButtonsPanel() {

        // One row with zero columns adds a column for each button, so all buttons get the same
        // width with 4-pixel gaps; the right-aligned FlowLayout wrapper keeps the row at its
        // preferred size.
        pnlButtons = new JPanel(new GridLayout(1, 0, 4, 0));

        JPanel flow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        flow.add(pnlButtons);

        return flow;
    }

    protected ImageIcon getImage(String path) {
        // getClass() is the runtime subclass, so a path without a leading slash resolves against
        // that subclass's package.
        return new ImageIcon(getClass().getResource(path));
    }
}
