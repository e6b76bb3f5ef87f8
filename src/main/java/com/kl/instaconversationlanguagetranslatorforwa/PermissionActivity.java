/*
 * Keeps the user on a setup screen until display-over-other-apps, this app's accessibility service
 * and image or storage access are granted, plus notification permission on Android 13 and later.
 * If all are already held, onCreate goes straight to MainActivity. Otherwise each switch press
 * opens a consent dialog, a system settings screen or a runtime request, and onResume re-reads the
 * real state to set each switch checked and locked, or unchecked and clickable. The OK button
 * checks the same grants again. On its first pass, devices of the listed brands get a permissions
 * dialog whose result (request 103) and a later auto-start screen (request 104) continue in
 * onActivityResult. Two one-shot flags in the activity's private preferences decide which branch
 * runs on later passes.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.kl.instaconversationlanguagetranslatorforwa.Service.MyService;

import utils.AdGate;
import util.PermissionHelper;
import util.Prefs;

import java.util.ArrayList;

import ads.AdLoadRequest;
import ads.BannerSize;
import ads.BannerView;

public class PermissionActivity extends AppCompatActivity {
    private FrameLayout adContainer;
    private BannerView adView;
    /**
     * Package that isAppInstalled looks for; together with autoStartActivity it forms the explicit
     * component that startAutoStartSettings launches.
     */
    String autoStartPackage = "com.miui.securitycenter";
    String autoStartActivity = "com.miui.permcenter.autostart.AutoStartManagementActivity";
    SwitchCompat storageSwitch;
    CardView notificationCard;
    ImageView okButton;
    SwitchCompat accessibilitySwitch;
    SwitchCompat overlaySwitch;
    SwitchCompat notificationSwitch;
    /**
     * Callback registered with PermissionHelper for POST_NOTIFICATIONS. When allGranted is true the
     * switch is reset to unchecked and left clickable. Otherwise a rationale is shown only if denied
     * lists the permission.
     */
    private void onNotificationPermissionResult(boolean allGranted, int requestCode, ArrayList<String> granted, ArrayList<String> denied){
        if (allGranted){
            notificationSwitch.setClickable(true);
            notificationSwitch.setChecked(false);
        }else if (denied.contains("android.permission.POST_NOTIFICATIONS")){
            showPermissionRationale("android.permission.POST_NOTIFICATIONS");
        }
    }
    private void onNotificationSwitchChanged(CompoundButton compoundButton, boolean isChecked){
        // Only real touches get past this check. setChecked calls from onResume and the result
        // callbacks also fire this listener, and without the check they would start a new request.
        if (!compoundButton.isPressed()){
            return;
        }
        // Below Android 13 nothing happens here; onResume hides the notification card on those
        // versions anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            PermissionHelper.request(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, this::onNotificationPermissionResult);
        }
    }
    private void onOkClicked(View view){
        Intent mainIntent;
        // The grant set depends on the version: media images plus notifications from Android 13
        // on, write storage before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (Settings.canDrawOverlays(this) && isAccessibilityServiceEnabled(getApplicationContext()) && checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED){
                // True only on the first OK pass that has every grant. That pass runs
                // checkOtherPermissions, and later passes go straight to MainActivity. Example on
                // a listed brand: first tap shows the dialog, the editor returns with 103, and
                // onActivityResult prompts for auto start; a second tap skips all of that.
                if (consumeExtraPermissionFlag()){
                    if (checkOtherPermissions()){
                        Prefs.put("is_screen_translate_enable", Boolean.valueOf(false));
                        Prefs.put("is_whatsapp_enable", Boolean.valueOf(false));
                        Prefs.put("is_whatsapp_business_enable", Boolean.valueOf(false));
                        mainIntent = new Intent(this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                        return;
                    }
                    // checkOtherPermissions has put up its dialog, so this activity stays open and
                    // the flow continues in onActivityResult with request 103.
                    return;
                }
                Prefs.put("is_screen_translate_enable", Boolean.valueOf(false));
                Prefs.put("is_whatsapp_enable", Boolean.valueOf(false));
                Prefs.put("is_whatsapp_business_enable", Boolean.valueOf(false));
                mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
                return;
            }
            // Shown when any single grant is missing; the switches stay as onResume last set them.
            Toast.makeText(this, "Please allow the permissions", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same sequence as above, with write storage in place of media images and no notification
        // check.
        if (Settings.canDrawOverlays(this) && isAccessibilityServiceEnabled(getApplicationContext()) && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
            if (consumeExtraPermissionFlag()){
                if (checkOtherPermissions()){
                    Prefs.put("is_screen_translate_enable", Boolean.valueOf(false));
                    Prefs.put("is_whatsapp_enable", Boolean.valueOf(false));
                    Prefs.put("is_whatsapp_business_enable", Boolean.valueOf(false));
                    mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                    return;
                }
                return;
            }
            Prefs.put("is_screen_translate_enable", Boolean.valueOf(false));
            Prefs.put("is_whatsapp_enable", Boolean.valueOf(false));
            Prefs.put("is_whatsapp_business_enable", Boolean.valueOf(false));
            mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
            return;
        }
        Toast.makeText(this, "Please allow the permissions", Toast.LENGTH_SHORT).show();
    }
    /**
     * The terms checkbox must be ticked before leaving. On return from the overlay settings page,
     * onResume re-reads canDrawOverlays and sets the switch.
     */
    private void onOverlayDialogOkClicked(CheckBox checkBox, Dialog dialog, View view){
        if (checkBox.isChecked()){
            dialog.dismiss();
            // Set just before leaving for another app's screen.
            MainActivity.skipNextAppOpenAd=true;
            startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())));
            return;
        }
        Toast.makeText(this, "Please accept the terms and conditions.", Toast.LENGTH_SHORT).show();
    }
    /**
     * The switch stays checked while this dialog is open. The dialog cannot be cancelled, so only
     * Later, which unchecks the switch, or OK with the box ticked can close it.
     */
    private void showOverlayPermissionDialog(CompoundButton compoundButton, boolean isChecked){
        if (!compoundButton.isPressed()){
            return;
        }
        Dialog dialog = new Dialog(this);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.permission_display_overlay_dialog);
        dialog.setCancelable(false);
        CheckBox checkBox = dialog.findViewById(R.id.checkBox);
        // The whole row toggles the checkbox, not only the box itself.
        dialog.findViewById(R.id.checkboxLayout).setOnClickListener(view -> toggleOverlayCheckBox(checkBox, view));
        ImageView laterButton = dialog.findViewById(R.id.dialoglater);
        ImageView dialogOkButton = dialog.findViewById(R.id.dialogok);
        laterButton.setOnClickListener(view -> this.onOverlayLaterClicked(dialog, view));
        dialogOkButton.setOnClickListener(view -> this.onOverlayDialogOkClicked(checkBox, dialog, view));
        dialog.show();
    }
    /**
     * The view argument is unused; it exists so the method fits the click-listener lambda.
     */
    private static void toggleAccessibilityCheckBox(CheckBox checkBox,View view){
        checkBox.setChecked(!checkBox.isChecked());
    }
    private void onAccessibilityLaterClicked(Dialog dialog,View view){
        // The programmatic uncheck does fire the switch listener, but the switch is not pressed,
        // so the dialog does not open again.
        accessibilitySwitch.setChecked(false);
        dialog.dismiss();
    }
    private void onAccessibilityOkClicked(CheckBox checkBox, Dialog dialog, View view){
        if (checkBox.isChecked()){
            dialog.dismiss();
            MainActivity.skipNextAppOpenAd=true;
            // Opens the general accessibility settings list, where the user still has to pick the
            // service. onResume then calls isAccessibilityServiceEnabled to update the switch.
            startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
            return;
        }
        Toast.makeText(this, "Please accept the terms and conditions.", Toast.LENGTH_SHORT).show();
    }
    /**
     * Same structure as showOverlayPermissionDialog, using the accessibility layout and handlers.
     */
    private void showAccessibilityPermissionDialog(CompoundButton compoundButton, boolean isChecked){
        if (!compoundButton.isPressed()){
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.permission_accesibility_dialog);
        dialog.setCancelable(false);
        CheckBox checkBox = dialog.findViewById(R.id.checkBox);
        dialog.findViewById(R.id.checkboxLayout).setOnClickListener(view -> toggleAccessibilityCheckBox(checkBox, view));
        ImageView laterButton = dialog.findViewById(R.id.dialoglater);
        ImageView dialogOkButton = dialog.findViewById(R.id.dialogok);
        laterButton.setOnClickListener(view -> this.onAccessibilityLaterClicked(dialog, view));
        dialogOkButton.setOnClickListener(view -> this.onAccessibilityOkClicked(checkBox, dialog, view));
        dialog.show();
    }
    /**
     * Android 13+ result for the storage switch, with the same shape as the notification callback.
     */
    private void onMediaPermissionResult(boolean allGranted, int requestCode, ArrayList<String> granted, ArrayList<String> denied){
            if (allGranted) {
                storageSwitch.setClickable(true);
                storageSwitch.setChecked(false);
            } else if (denied.contains("android.permission.READ_MEDIA_IMAGES")) {
                showPermissionRationale("android.permission.READ_MEDIA_IMAGES");
            }
    }
    /**
     * Pre-Android 13 result for the storage switch, checking the write storage permission instead.
     */
    private void onLegacyStoragePermissionResult(boolean allGranted, int requestCode, ArrayList<String> granted, ArrayList<String> denied){
            if (allGranted) {
                storageSwitch.setClickable(true);
                storageSwitch.setChecked(false);
            } else if (denied.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
            }
    }
    /**
     * The size must be set before loadAd. This runs only from onCreate, after adView has been
     * attached to its container.
     */
    private void loadBannerAd(){
        AdLoadRequest build = new AdLoadRequest.Builder().build();
        BannerSize adSize = getBannerAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(build);
    }
    private void showAutoStartDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        // setCancelable is applied to the dialog returned by show(), so back or an outside tap
        // cannot dismiss it and Allow is the only way out.
        new androidx.appcompat.app.AlertDialog.Builder(context).setTitle("Allow AutoStart").setMessage("Please enable auto start in settings to keep this app service stay alive in this device.").setPositiveButton("Allow", onClickListener).show().setCancelable(false);
    }
    // Only Xiaomi/POCO devices (except Android One models) get the MIUI auto start prompt
    private void promptAutoStart(Context context) {
        // These model names return before the brand check, so they never see the prompt even
        // though the brand matches.
        if (Build.BRAND.equalsIgnoreCase("xiaomi") && (Build.MODEL.equalsIgnoreCase("Mi A1") || Build.MODEL.equalsIgnoreCase("Mi A2") || Build.MODEL.equalsIgnoreCase("Mi A3"))) {
            return ;
        }
        if (!(Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("POCO"))) {
            return;
        }
        // If the security package is absent, the user gets only a toast and the activity stays
        // open.
        if (isAppInstalled(context, this.autoStartPackage)) {
            showAutoStartDialog(context, (dialogInterface, i) -> onAutoStartConfirmed(context, dialogInterface, i));
            return;
        }
        Toast.makeText(context, "Auto start is not supported in your device", Toast.LENGTH_SHORT).show();
    }
    // Returns false when a MIUI permissions dialog was shown instead of continuing
    private boolean checkOtherPermissions() {
        // Same device filter as promptAutoStart. A true result lets onOkClicked go straight on to
        // MainActivity.
        if (Build.BRAND.equalsIgnoreCase("xiaomi") && (Build.MODEL.equalsIgnoreCase("Mi A1") || Build.MODEL.equalsIgnoreCase("Mi A2") || Build.MODEL.equalsIgnoreCase("Mi A3"))) {
            return true;
        }
        if (!Build.BRAND.equalsIgnoreCase("xiaomi") && !Build.BRAND.equalsIgnoreCase("POCO")) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Other permissions");
        builder.setMessage("Enable all other permissions to use floating draw on any screen.");
        builder.setCancelable(false);
        // The dialog cannot be cancelled, so this button is its only exit.
        builder.setNegativeButton("Allow", (dialogInterface, i) -> onOtherPermissionsAllowed(dialogInterface, i));
        builder.show();
        return false;
    }
    /**
     * Banner width in dp: the pixel width divided by density, truncated. For example, 1080 px at
     * density 2.75 gives 392.7, cast to 392.
     */
    private BannerSize getBannerAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return BannerSize.forWidth(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }
    private boolean isAccessibilityServiceEnabled(Context context) {
        String enabledServices;
        // Entry format in the secure setting: package name, a slash, then the service's canonical
        // class name.
        String serviceId = getPackageName() + "/" + MyService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            // A missing setting leaves it at 0, which reports the service as disabled.
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
        // Requires accessibility to be switched on (1) and a non-null service list. The list is
        // colon-separated, so "a.b/a.b.X:pkg/pkg.Service.MyService" splits into two entries, each
        // compared case-insensitively with serviceId.
        if (accessibilityEnabled == 1 && (enabledServices = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), "enabled_accessibility_services")) != null) {
            simpleStringSplitter.setString(enabledServices);
            while (simpleStringSplitter.hasNext()) {
                if (simpleStringSplitter.next().equalsIgnoreCase(serviceId)) {
                    return true;
                }
            }
        }
        return false;
    }
    // Returns true only the first time it is called
    private boolean consumeExtraPermissionFlag() {
        // getPreferences is private to this activity. It is shared with consumeEditorFlag under a
        // different key. commit writes synchronously, so the flag is stored before this returns.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        boolean consumed = preferences.getBoolean("enableExtraPer", false);
        if (!consumed) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("enableExtraPer", true);
            edit.commit();
        }
        return !consumed;
    }
    // Returns true only the first time it is called
    private boolean consumeEditorFlag() {
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        boolean consumed = preferences.getBoolean("editor", false);
        if (consumed) {
            return false;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("editor", true);
        edit.commit();
        return true;
    }
    private boolean isAppInstalled(Context context, String packageName) {
        // Linear scan over the installed applications, comparing exact package names.
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (applicationInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * If the auto-start screen cannot be launched, the user goes to MainActivity without the three
     * preference writes. If it launches, its return arrives as request 104.
     */
    private void onAutoStartConfirmed(final Context context, DialogInterface dialogInterface, int i) {
        try {
            // Throws on failure because startAutoStartSettings logs the exception and rethrows it.
            startAutoStartSettings(this, this.autoStartPackage, this.autoStartActivity);
        } catch (Exception e) {
            Toast.makeText(this, "Auto start is not supported in your device", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    private void openAppSettings(DialogInterface dialogInterface, int i) {
        Uri fromParts = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(fromParts);
        // Request 103 is shared with the permission editor, so returning from here also runs the
        // 103 branch of onActivityResult. No new-task flag, which would cancel the result at once.
        startActivityForResult(intent, 103);
    }
    /**
     * Empty on purpose: an AlertDialog button closes its dialog by itself, so Later just
     * dismisses.
     */
    private static void onLaterClicked(DialogInterface dialogInterface, int i) {
    }
    /**
     * Tries the vendor permission editor as an explicit component, passing this package name. If
     * that activity is missing, it falls back to the standard app details page. Both use request
     * 103, so either return goes through the same branch of onActivityResult.
     */
    private void onOtherPermissionsAllowed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        MainActivity.skipNextAppOpenAd = true;
        Toast.makeText(this, "Allow all other permissions", Toast.LENGTH_LONG).show();
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", getPackageName());
        try {
            startActivityForResult(intent, 103);
        } catch (ActivityNotFoundException e) {
            Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent2.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent2, 103);
        }
    }

    private static void toggleOverlayCheckBox(CheckBox checkBox, View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void onOverlayLaterClicked(Dialog dialog, View view) {
        overlaySwitch.setChecked(false);
        dialog.dismiss();
    }

    /**
     * Requests media images from Android 13 on and write storage before that, each with its own
     * result callback.
     */
    private void onStoragePermissionToggled(CompoundButton compoundButton, boolean isChecked) {
        if (!compoundButton.isPressed()){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            PermissionHelper.request(this, new String[]{"android.permission.READ_MEDIA_IMAGES"}, this::onMediaPermissionResult);
        }else {
            PermissionHelper.request(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this::onLegacyStoragePermissionResult);
        }
    }
    /**
     * Logs and rethrows so that onAutoStartConfirmed can handle the failure. A successful return
     * is handled as request 104 in onActivityResult.
     */
    public void startAutoStartSettings(Activity activity, String packageName, String activityName) {
        try {
            MainActivity.skipNextAppOpenAd = true;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityName));
            activity.startActivityForResult(intent, 104);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public void showPermissionRationale(String permission) {
        // True means the system will still show its prompt, so a toast is enough and the user can
        // press the switch again. False after a denial means no prompt will come, so the user is
        // offered the app settings page instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, "Please allow the permission", Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new AlertDialog.Builder(this).setMessage("Please allow the permission or you can't use this application").setPositiveButton("Open settings", (dialogInterface, i) -> this.openAppSettings(dialogInterface, i)).setNegativeButton("Later", (dialogInterface, i) -> onLaterClicked(dialogInterface, i)).create();
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first 103 result (flag still unset) calls promptAutoStart. For other brands, or when
        // the security package is missing, that returns without moving on, so the user stays here.
        // Later 103 results go to MainActivity without checking the grants again.
        if (requestCode == 103) {
            if (consumeEditorFlag()) {
                promptAutoStart(this);
            } else {
                Prefs.put("is_screen_translate_enable", Boolean.valueOf(false));
                Prefs.put("is_whatsapp_enable", Boolean.valueOf(false));
                Prefs.put("is_whatsapp_business_enable", Boolean.valueOf(false));
                Intent intent2 = new Intent(PermissionActivity.this, MainActivity.class);
                startActivity(intent2);
                finish();
            }
        } else if (requestCode == 104) {
            Prefs.put("is_screen_translate_enable", Boolean.valueOf(false));
            Prefs.put("is_whatsapp_enable", Boolean.valueOf(false));
            Prefs.put("is_whatsapp_business_enable", Boolean.valueOf(false));
            Intent intent3 = new Intent(PermissionActivity.this, MainActivity.class);
            startActivity(intent3);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        // finishAffinity then closes this activity together with the others below it in the task.
        MainActivity.closedFromPermissionScreen = true;
        finishAffinity();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // The ad banner is set up before the grant check, so it is created even when the activity
        // finishes at once.
        if (AdGate.canShowAds(PermissionActivity.this)) {
            findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
            adContainer = findViewById(R.id.ad_view_container);
            adView = new BannerView(this);
            adView.setAdUnitId(getString(R.string.id_banner));
            adContainer.addView(adView);
            loadBannerAd();
        } else {
            findViewById(R.id.adlayout).setVisibility(View.GONE);
        }
        notificationCard = findViewById(R.id.notification_layout);
        overlaySwitch = findViewById(R.id.display_overlay_switch);
        accessibilitySwitch = findViewById(R.id.accessibility_switch);
        storageSwitch = findViewById(R.id.storage_switch);
        notificationSwitch = findViewById(R.id.notification_switch);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Everything is already granted, so the activity skips to MainActivity without writing
            // the three preference values. Because finish() is called inside onCreate, onResume
            // never runs.
            if (Settings.canDrawOverlays(this) && isAccessibilityServiceEnabled(getApplicationContext()) && checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(PermissionActivity.this, MainActivity.class));
                finish();
                return;
            }
        } else {
            if (Settings.canDrawOverlays(this) && isAccessibilityServiceEnabled(getApplicationContext()) && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(PermissionActivity.this, MainActivity.class));
                finish();
                return;
            }
        }
        // Listeners are attached only after the early exit, so they exist only while the activity
        // stays open.
        overlaySwitch.setOnCheckedChangeListener(this::showOverlayPermissionDialog);
        accessibilitySwitch.setOnCheckedChangeListener(this::showAccessibilityPermissionDialog);
        storageSwitch.setOnCheckedChangeListener(this::onStoragePermissionToggled);
        notificationSwitch.setOnCheckedChangeListener(this::onNotificationSwitchChanged);
        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(view -> onOkClicked(view));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after the finish() calls that lead to MainActivity.
        MainActivity.closedFromPermissionScreen = true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands each runtime-permission result to PermissionHelper, the same helper the switch
        // handlers call request on.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return from a settings screen or permission prompt. A granted item is shown
        // checked and made unclickable; a missing one is shown unchecked and left clickable. These
        // setChecked calls fire the listeners, but the isPressed checks stop them there.
        if (!Settings.canDrawOverlays(this)) {
            overlaySwitch.setClickable(true);
            overlaySwitch.setChecked(false);
        } else {
            overlaySwitch.setClickable(false);
            overlaySwitch.setChecked(true);
        }
        if (!isAccessibilityServiceEnabled(getApplicationContext())) {
            accessibilitySwitch.setClickable(true);
            accessibilitySwitch.setChecked(false);
        } else {
            accessibilitySwitch.setClickable(false);
            accessibilitySwitch.setChecked(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                storageSwitch.setClickable(false);
                storageSwitch.setChecked(true);
            } else {
                storageSwitch.setClickable(true);
                storageSwitch.setChecked(false);
            }
        } else {
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                storageSwitch.setClickable(false);
                storageSwitch.setChecked(true);
            } else {
                storageSwitch.setClickable(true);
                storageSwitch.setChecked(false);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The notification card is shown only from Android 13 on, the only versions where
            // notification permission is requested or checked.
            notificationCard.setVisibility(View.VISIBLE);
            if (checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                notificationSwitch.setClickable(false);
                notificationSwitch.setChecked(true);
            } else {
                notificationSwitch.setClickable(true);
                notificationSwitch.setChecked(false);
            }
        } else {
            notificationCard.setVisibility(View.GONE);
        }
    }
}
