package com.gallelio;

/**
 * The reader's display settings that SettingsFragment changes. Font size, margin and mode are
 * indexes 0 to 4 into the dialog's percentages and background modes.
 */
public class Config {

    private static Config config;

    private int font = 1;
    private int fontSize = 2;
    private int margin = 2;
    private int mode = 0;

    public static Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
