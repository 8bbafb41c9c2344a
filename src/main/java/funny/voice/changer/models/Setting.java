/*
 * A setting in the form SessionManager stores as JSON. Gson uses these underscored field names as
 * keys, so renaming one makes values saved earlier come back without it.
 */
package funny.voice.changer.models;

public class Setting {
    private String setting_key;
    private String setting_string_values;
    private String setting_option_string;
    private int setting_int_values;

    public void setSetting_key(String setting_key) {
        this.setting_key = setting_key;
    }

    public String getSetting_string_values() {
        return setting_string_values;
    }

    public void setSetting_string_values(String setting_string_values) {
        this.setting_string_values = setting_string_values;
    }

    public void setSetting_option_string(String setting_option_string) {
        this.setting_option_string = setting_option_string;
    }

    public void setSetting_int_values(int setting_int_values) {
        this.setting_int_values = setting_int_values;
    }
}
