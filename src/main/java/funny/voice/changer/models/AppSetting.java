/*
 * One named setting from the response, with an extra string and int option; Gson fills the private
 * fields by their names.
 */
package funny.voice.changer.models;

public class AppSetting {
    private String name;
    private String value;
    private String settingOptionString;
    private int settingOptionInt;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getSettingOptionString() {
        return settingOptionString;
    }

    public int getSettingOptionInt() {
        return settingOptionInt;
    }
}
