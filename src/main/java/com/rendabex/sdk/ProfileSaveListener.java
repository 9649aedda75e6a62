/*
 * Save button handler for the edit form. It reads the nickname, age, gender, address and QQ views
 * and checks the age. If the age passes, it writes the values into the profile object and starts
 * an update through the page's loadAsync with UpdateProfileTask and UpdateProfileCallback. A
 * failed age check leaves the profile untouched, shows a toast and moves focus to the age field.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 保存用户信息按钮监听器.
 */
final class ProfileSaveListener implements View.OnClickListener {

    /**
     * Package-private so UpdateProfileCallback can reach the page for toasts and navigation.
     */
    ProfileEditPage page;
    private final EditText nicknameField;
    private final EditText ageField;
    private final RadioGroup genderGroup;
    private final EditText addressField;
    private final EditText qqField;
    private final UserProfile profile;

    ProfileSaveListener(ProfileEditPage page, EditText nicknameField, EditText ageField,
            RadioGroup genderGroup, EditText addressField, EditText qqField, UserProfile prof) {
        this.page = page;
        this.nicknameField = nicknameField;
        this.ageField = ageField;
        this.genderGroup = genderGroup;
        this.addressField = addressField;
        this.qqField = qqField;
        this.profile = prof;
    }

    @Override
    public void onClick(View v) {
        String nickName = nicknameField.getText().toString();
        String age = ageField.getText().toString().trim();
        int genderId = genderGroup.getCheckedRadioButtonId();
        RadioButton genderRadioButton = (RadioButton) genderGroup
                .findViewById(genderId);
        // The tag set by ProfileEditPage turns into 0, 1 or 2 as text; this needs a checked
        // button, and the form checks one when it is built.
        String gender = genderRadioButton.getTag().toString();
        String livingAddress = addressField.getText().toString();
        String qq = qqField.getText().toString();
        // After trimming, this accepts 1 to 99 with no leading zero: 7 and 42 pass, while 0, 05,
        // 100 and an empty field fail.
        Pattern p = Pattern.compile("[1-9][0-9]?");
        Matcher m = p.matcher(age);
        if (m.matches()) {
            // The profile is changed in memory before the request runs, because UpdateProfileTask
            // sends this same object.
            profile.userName = nickName;
            profile.userAge = age;
            profile.gender = gender;
            profile.homeAddress = livingAddress;
            profile.qqNumber = qq;

            page.loadAsync("修改资料最有爱了", new UpdateProfileTask(this, profile),
                new UpdateProfileCallback(this, profile));
        } else {
            page.showToast("年龄范围:1-99");
            ageField.requestFocus();
        }
    }
}
