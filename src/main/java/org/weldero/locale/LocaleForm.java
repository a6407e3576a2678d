/*
 * Builds the dialog in which the user picks Russian, English or German, and records the choice in
 * the public selected field. The constructor loads captions from the properties/locale bundle for
 * the inherited locale. It lays out a four-row grid of spacer labels, flag images, radio buttons
 * and more spacers, and adds an OK/Close button row below. The radio listeners overwrite selected.
 * The buttons are public so the owner can attach handlers, and applyLocale later reloads every
 * caption for another locale.
 */
package org.weldero.locale;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.weldero.jdialog.JBDialog;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.osgi.framework.BundleContext;

public class LocaleForm extends JBDialog {

    private final static long serialVersionUID = 1L;

    private final int DEFAULT_WIDTH = 330;
    private final int DEFAULT_HEIGHT = 180;

    public JButton btnOk = null;
    public JButton btnClose = null;

    private ResourceBundle resources = null;

    private JRadioButton radio_ru = null;
    private JRadioButton radio_en = null;
    private JRadioButton radio_de = null;

    private final String RESOURCES = "properties/locale";
    private final String RESOURCES_title = "title";
    private final String RESOURCES_ok = "btn.ok";
    private final String RESOURCES_close = "btn.close";

    private final String LANGUAGE_ru = "ru";
    private final String COUNTRY_RU = "RU";

    private final String LANGUAGE_en = "en";
    private final String COUNTRY_US = "US";

    private final String LANGUAGE_de = "de";
    private final String COUNTRY_DE = "DE";

    private final String[] CAPTIONS = {"lang_ru", "lang_en", "lang_de"};
    private final String[] FLAGS = {"/images/flag_ru.png", "/images/flag_uk.png", "/images/flag_de.png"};

    public Locale selected = null;

    public LocaleForm(BundleContext context) {

        super(context);

        String title = "";
        // When no bundle matches, getBundle throws MissingResourceException rather than returning
        // null; getString does the same for a missing key.
        resources = ResourceBundle.getBundle(RESOURCES, super.locale);

        if (resources != null) {
            title = resources.getString(RESOURCES_title);
        }

        super.setTitle(title);
        super.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        // The minimum size equals the starting size, so the dialog can grow but cannot shrink
        // below 330 by 180.
        super.setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

        IResources rsc = new ResourcesImpl();
        if (rsc != null) {
            super.setIconImage(rsc.getAppIcon());
        }

        super.setAlwaysOnTop(true);

        Container container = getContentPane();
        // createGUI must run before pnlDesk is added below, because it calls createDesk and fills
        // the panel.
        createGUI(super.locale);

        container.add(super.pnlDesk, BorderLayout.CENTER);
        container.add(createButtons(), BorderLayout.SOUTH);
    }

    private void createGUI(Locale locale) {

        super.createDesk();
        // The grid has four rows of three cells, one column per language. The rows are filled in
        // this order: blank labels, flags, radio buttons, blank labels.
        super.pnlDesk.setLayout(new GridLayout(4, FLAGS.length, 2, 2));

        for (int i = 0; i < FLAGS.length; i++) {
            JLabel label = new JLabel("");
            super.pnlDesk.add(label);
        }

        for (int i = 0; i < FLAGS.length; i++) {
            ImageIcon icon = super.getImage(FLAGS[i]);
            JLabel label = new JLabel(icon);
            super.pnlDesk.add(label);
        }

        ButtonGroup buttonGroup = new ButtonGroup();
        String caption = "";

        if (resources != null) {
            caption = resources.getString(CAPTIONS[0]);
        }

        // The html prefix makes Swing render the caption as HTML, in normal weight rather than
        // bold.
        radio_ru = new JRadioButton("<html><span style=\"font-weight:normal\">" + caption);
        // A radio starts checked when its caption key ends with the locale's language. For
        // example, locale en_US gives "lang_en".endsWith("en"), so radio_en is selected; the
        // ButtonGroup keeps at most one radio checked.
        radio_ru.setSelected(CAPTIONS[0].toLowerCase().endsWith(locale.getLanguage()));
        radio_ru.addActionListener(ruListener);
        super.pnlDesk.add(radio_ru);

        buttonGroup.add(radio_ru);

        if (resources != null) {
            caption = resources.getString(CAPTIONS[1]);
        }

        radio_en = new JRadioButton("<html><span style=\"font-weight:normal\">" + caption);
        radio_en.setSelected(CAPTIONS[1].toLowerCase().endsWith(locale.getLanguage()));
        radio_en.addActionListener(enListener);
        super.pnlDesk.add(radio_en);

        buttonGroup.add(radio_en);

        if (resources != null) {
            caption = resources.getString(CAPTIONS[2]);
        }

        radio_de = new JRadioButton("<html><span style=\"font-weight:normal\">" + caption);
        radio_de.setSelected(CAPTIONS[2].toLowerCase().endsWith(locale.getLanguage()));
        radio_de.addActionListener(deListener);

        super.pnlDesk.add(radio_de);
        buttonGroup.add(radio_de);

        // Defaults to the starting locale, so pressing OK without touching a radio keeps the
        // current language. A radio click replaces it with a fixed language and country.
        selected = locale;

        for (int i = 0; i < FLAGS.length; i++) {
            JLabel label = new JLabel("");
            super.pnlDesk.add(label);
        }
    }

    private JPanel createButtons() {

        String caption = "";
        if (resources != null) {
            caption = resources.getString(RESOURCES_ok);
        }

        btnOk = new JButton("<html><span style=\"font-weight:normal\">" + caption);
        // Only the OK button gets a fixed preferred size of 90 by 24.
        btnOk.setPreferredSize(new Dimension(90, 24));

        caption = "";

        if (resources != null) {
            caption = resources.getString(RESOURCES_close);
        }

        btnClose = new JButton("<html><span style=\"font-weight:normal\">" + caption);

        // The buttons go into the inherited pnlButtons, which the returned panel wraps
        JPanel flow = super.createButtonsPanel();
        super.pnlButtons.add(btnOk);
        super.pnlButtons.add(btnClose);

        return flow;
    }

    /**
     * Reloads the bundle for the given locale and rewrites the title, both buttons and all three
     * radio captions, leaving the radio selection and selected unchanged. It needs createGUI and
     * createButtons to have run first, because it uses their components.
     */
    public void applyLocale(Locale locale) {

        resources = ResourceBundle.getBundle(RESOURCES, locale);
        if (resources != null) {

            String caption = resources.getString(RESOURCES_title);
            super.setTitle(caption);

            caption = resources.getString(RESOURCES_ok);
            btnOk.setText("<html><span style=\"font-weight:normal\">" + caption);

            caption = resources.getString(RESOURCES_close);
            btnClose.setText("<html><span style=\"font-weight:normal\">" + caption);

            caption = resources.getString(CAPTIONS[0]);
            radio_ru.setText("<html><span style=\"font-weight:normal\">" + caption);

            caption = resources.getString(CAPTIONS[1]);
            radio_en.setText("<html><span style=\"font-weight:normal\">" + caption);

            caption = resources.getString(CAPTIONS[2]);
            radio_de.setText("<html><span style=\"font-weight:normal\">" + caption);

        }
    }

    ActionListener ruListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {

            // The country is fixed for each language: ru_RU here, en_US and de_DE in the other two
            // listeners.
            selected = new Locale(LANGUAGE_ru, COUNTRY_RU);
        }
    };

    ActionListener enListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            selected = new Locale(LANGUAGE_en, COUNTRY_US);
        }
    };

    ActionListener deListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {

            selected = new Locale(LANGUAGE_de, COUNTRY_DE);
        }
    };
}
