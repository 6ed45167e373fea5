/*
 * Int IDs for array resources. A caller passes one to a Resources method such as getStringArray,
 * getIntArray or obtainTypedArray to read the array that the ID names.
 */
package net.fendedex.anzhuo;

/**
 * Each field is a static final int, so Java copies its value into every class that reads it at
 * compile time. A changed value here reaches those classes only after they are rebuilt too.
 */
public final class R$array {
    public static final int battery_use_range3 = 2130903040;
    public static final int battery_use_range4 = 2130903041;
    public static final int honor_module = 2130903042;
    public static final int huawei_material = 2130903043;
    public static final int huawei_module = 2130903044;
    public static final int image_size = 2130903045;
    public static final int menu_huawei_system = 2130903046;
    public static final int menu_iconpack_import = 2130903047;
    public static final int menu_icons_batch_processing = 2130903048;
    public static final int menu_icons_import = 2130903049;
    public static final int menu_update = 2130903050;
    public static final int menu_wifi_signal_processing = 2130903051;
    public static final int nubia_module = 2130903052;
    public static final int oppo_material = 2130903053;
    public static final int oppo_module = 2130903054;
    public static final int permission = 2130903055;
    public static final int text_preview_small = 2130903057;
    public static final int vivo_material = 2130903058;
    public static final int vivo_module = 2130903059;
    public static final int xiaomi_material = 2130903060;
    public static final int xiaomi_module = 2130903061;
    public static final int xiaomi_systemui = 2130903062;
    public static final int xiaomi_theme = 2130903063;
    public static final int xml_open = 2130903064;
}
