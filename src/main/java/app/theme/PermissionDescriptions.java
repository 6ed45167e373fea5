/*
 * Turns a list of Android permission names into one localized line for display. toDescriptions
 * walks the list in order and maps each recognized permission to a string resource. It merges
 * permissions that share a description and drops ones that are unknown or are gated to a newer SDK
 * level than the device runs. joinDescriptions then joins the result with an ideographic comma or
 * substitutes a placeholder, and describePermissions chains the two. Some cases inspect the whole
 * list rather than the single entry, so the same permission can give different text depending on
 * what else is requested.
 */
package app.theme;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import net.fendedex.anzhuo.R;

/**
 * Formats runtime permission metadata into a short, user-visible summary.
 */
public abstract class PermissionDescriptions {

    /**
     * Maps permission strings to localized descriptions and joins them into one line.
     *
     * @param context Android context used to load localized strings
     * @param permissions permission strings
     * @return joined permission descriptions, or a localized placeholder when there are none
     */
    public static String describePermissions(Context context, List<String> permissions) {
        // Descriptions come out in the order they are first seen in the input, and when nothing in
        // the input is recognized the result is the placeholder text rather than an empty string.
        return joinDescriptions(context, toDescriptions(context, permissions));
    }

    /**
     * Joins descriptions with an ideographic comma so they can be shown as one line.
     *
     * @param context Android context used to load the "none" placeholder
     * @param descriptions collected permission descriptions
     * @return the joined list, or a localized "no special permissions"
     */
    public static String joinDescriptions(Context context, List<String> descriptions) {
        // Both branches below assign result, so the initial null is never returned.
        String result = null;

        if (descriptions != null && !descriptions.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String description : descriptions) {
                // An empty builder marks the first element, which goes in without a separator;
                // ["Camera", "SMS", "Storage"] becomes "Camera、SMS、Storage" with no trailing
                // separator. An empty first description also leaves the builder empty, so the next
                // one gets no separator either.
                if (builder.length() == 0) {
                    builder.append(description);
                } else {
                    builder.append("\u3001").append(description);
                }
            }
            result = builder.toString();
        } else {
            // A null list and an empty list are treated alike and produce the localized "no
            // special permissions" text.
            result = context.getString(R.string.installer_no_special_permissions);
        }

        return result;
    }

    /**
     * Expands a permission list into localized descriptions. Unknown permissions are skipped.
     *
     * @param context Android context used to load localized description strings
     * @param permissions permission strings
     * @return localized permission descriptions, duplicates removed
     */
    public static List<String> toDescriptions(Context context, List<String> permissions) {
        // Filled in first-seen order; each case checks contains before adding, so each text
        // appears at most once.
        List<String> descriptions = new ArrayList<>();
        // A null context or a null list returns the empty list without reading any resources.
        if (context == null) {
            return descriptions;
        }
        if (permissions == null) {
            return descriptions;
        }
        // Each element must be non-null, because switching on a null String throws
        // NullPointerException; names with no matching case fall through the switch and add
        // nothing.
        for (String permission : permissions) {
            switch (permission) {
                case "android.permission.ACCESS_BACKGROUND_LOCATION":
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                    // Declared inside the first case group, description is in scope for the whole
                    // switch block, so every later case assigns it before using it.
                    String description;
                    // All three location permissions test the whole list, so they always agree.
                    // Background alone gives the background text, while any fine or coarse request
                    // turns every location entry into the plain text. For [BACKGROUND, FINE], both
                    // resolve to permission_location and the second is dropped as a duplicate.
                    if (!permissions.contains("android.permission.ACCESS_FINE_LOCATION") && !permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                        description = context.getString(R.string.permission_location_background);
                    } else {
                        description = context.getString(R.string.permission_location);
                    }
                    // Deduplication compares the localized text itself, so two different resources
                    // that translate to the same string also merge into one entry.
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.ACCESS_MEDIA_LOCATION":
                    description = context.getString(R.string.permission_media_location);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.ACCESS_NOTIFICATION_POLICY":
                    description = context.getString(R.string.permission_notification_policy);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.ACTIVITY_RECOGNITION":
                    // The resource depends on the device SDK: R and later get one wording, older
                    // releases the legacy one.
                    description = context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? R.string.permission_physical_activity : R.string.permission_physical_activity_legacy);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                // Six phone-related permissions, including one from the voicemail namespace,
                // collapse into a single phone description.
                case "android.permission.ANSWER_PHONE_CALLS":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.USE_SIP":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    description = context.getString(R.string.permission_phone);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;

                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
                    description = context.getString(R.string.permission_notification);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.BIND_VPN_SERVICE":
                    description = context.getString(R.string.permission_vpn_service);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.BLUETOOTH_ADVERTISE":
                case "android.permission.BLUETOOTH_CONNECT":
                case "android.permission.BLUETOOTH_SCAN":
                    // Bluetooth permissions are described only on S and later; on older devices
                    // they add nothing. Their text reuses the nearby Wi-Fi devices resource, so
                    // together with NEARBY_WIFI_DEVICES on TIRAMISU they yield one shared entry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        description = context.getString(R.string.permission_nearby_wifi_devices);
                        if (!descriptions.contains(description)) {
                            descriptions.add(description);
                        }
                    }
                    break;
                case "android.permission.BODY_SENSORS":
                case "android.permission.BODY_SENSORS_BACKGROUND":
                    // The background text is chosen only on TIRAMISU and later, and only when
                    // BODY_SENSORS itself is absent from the list. For example,
                    // [BODY_SENSORS_BACKGROUND] gives the background text on TIRAMISU but the
                    // plain body sensors text on an older SDK, while [BODY_SENSORS,
                    // BODY_SENSORS_BACKGROUND] gives one plain entry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !permissions.contains("android.permission.BODY_SENSORS")) {
                        description = context.getString(R.string.permission_body_sensors_background);
                    } else {
                        description = context.getString(R.string.permission_body_sensors);
                    }
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.CAMERA":
                    description = context.getString(R.string.permission_camera);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                // Account lookup and contact read and write access share the contacts text.
                case "android.permission.GET_ACCOUNTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.READ_CONTACTS":
                    description = context.getString(R.string.permission_contacts);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                // Outgoing-call processing and call log read and write access share one call log
                // text.
                case "android.permission.PROCESS_OUTGOING_CALLS":
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                    description = context.getString(R.string.permission_call_log);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR":
                    description = context.getString(R.string.permission_calendar);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                // All five messaging permissions, WAP push and MMS included, share the SMS text.
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.SEND_SMS":
                case "android.permission.READ_SMS":
                    description = context.getString(R.string.permission_sms);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.POST_NOTIFICATIONS":
                    // Described only on TIRAMISU and later; its resource differs from the
                    // notification listener entry, so both can appear in one result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        description = context.getString(R.string.permission_post_notifications);
                        if (!descriptions.contains(description)) {
                            descriptions.add(description);
                        }
                    }
                    break;
                case "android.permission.SYSTEM_ALERT_WINDOW":
                    description = context.getString(R.string.permission_draw_over);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                // Legacy read and write storage share one text, kept separate from the all-files
                // access entry below.
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    description = context.getString(R.string.permission_storage);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    // All-files access is listed only on R and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        description = context.getString(R.string.permission_all_file_access);
                        if (!descriptions.contains(description)) {
                            descriptions.add(description);
                        }
                    }
                    break;
                case "android.permission.READ_MEDIA_AUDIO":
                    // Audio media access is listed only on TIRAMISU and later, as its own entry
                    // apart from images and video.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        description = context.getString(R.string.permission_read_media_audio);
                        if (!descriptions.contains(description)) {
                            descriptions.add(description);
                        }
                    }
                    break;
                case "android.permission.READ_MEDIA_IMAGES":
                case "android.permission.READ_MEDIA_VIDEO":
                case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
                    // Image, video and user-selected visual media access share one text, gated to
                    // TIRAMISU like audio.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        description = context.getString(R.string.permission_read_media_images_video);
                        if (!descriptions.contains(description)) {
                            descriptions.add(description);
                        }
                    }
                    break;
                // These cases have no SDK check and are described on every device.
                case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS":
                    description = context.getString(R.string.permission_ignore_battery_optimizations);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.REQUEST_INSTALL_PACKAGES":
                    description = context.getString(R.string.permission_request_install_packages);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    description = context.getString(R.string.permission_record_audio);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.NEARBY_WIFI_DEVICES":
                    // On TIRAMISU and later this shares its resource with the Bluetooth entries,
                    // so the contains check keeps a single nearby-devices line.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        description = context.getString(R.string.permission_nearby_wifi_devices);
                        if (!descriptions.contains(description)) {
                            descriptions.add(description);
                        }
                    }
                    break;
                case "android.permission.PACKAGE_USAGE_STATS":
                    description = context.getString(R.string.permission_package_usage_stats);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                // Matched as this exact name with its own text, separate from both the
                // notification listener and post-notification entries.
                case "android.permission.NOTIFICATION_SERVICE":
                    description = context.getString(R.string.permission_notification_service);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.SCHEDULE_EXACT_ALARM":
                    description = context.getString(R.string.permission_alarm);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.PICTURE_IN_PICTURE":
                    description = context.getString(R.string.permission_picture_in_picture);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                // This case uses the com.android prefix, so it matches only that exact spelling
                // and not an android.permission variant.
                case "com.android.permission.GET_INSTALLED_APPS":
                    description = context.getString(R.string.permission_get_installed_apps);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                case "android.permission.WRITE_SETTINGS":
                    description = context.getString(R.string.permission_write_settings);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
            }
        }

        // The list can be empty even for a non-empty input, for example when every entry is
        // unknown or gated to a newer SDK; joinDescriptions then shows the placeholder.
        return descriptions;
    }
}
