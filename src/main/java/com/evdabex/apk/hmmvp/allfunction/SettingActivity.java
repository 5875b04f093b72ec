/*
 * Builds the settings screen from two controls. Each control's listener saves the choice and then
 * calls recreate(), so the new theme or language is applied by the base activity's normal startup.
 * The theme switch stores 1 for dark and 0 for light. The language spinner is filled from the
 * setting_language_codes array, with each code shown in its own language.
 */
package com.evdabex.apk.hmmvp.allfunction;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.stats.ThemeHelper;
import app.util3.AppSettings;

/**
 * Settings: the theme (ThemeHelper, the two themes of EvdaBexBaseActivity) and the language
 * (switchLanguage, the codes EvdaBexBaseActivity maps). Either change recreates the screen in it.
 */
public class SettingActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_settings);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHaveAnimation();
            }
        });
        Switch dark = findViewById(R.id.setting_dark_theme);
        // Only a saved value of 1 counts as dark; any other saved value shows the switch off.
        dark.setChecked(ThemeHelper.getSavedTheme() == 1);
        dark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                ThemeHelper.saveTheme(checked ? 1 : 0);
                ThemeHelper.applyTheme(SettingActivity.this, checked ? R.style.AppTheme_Dark : R.style.AppTheme);
                recreate();
            }
        });
        // The same codes list drives both the spinner rows and the saved value, so row position i
        // always maps back to codes.get(i).
        final List<String> codes = Arrays.asList(getResources().getStringArray(R.array.setting_language_codes));
        List<String> names = new ArrayList<>();
        for (String code : codes) {
            // forLanguageTag expects hyphens, so a code such as pt_BR becomes pt-BR. That locale's
            // display name in its own language is then "português (Brasil)".
            Locale locale = Locale.forLanguageTag(code.replace('_', '-'));
            names.add(locale.getDisplayName(locale));
        }
        Spinner language = findViewById(R.id.setting_language);
        language.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        final String current = AppSettings.getSwitchLanguage(HappyApplication.getContext());
        // A saved code that is not in the array gives indexOf -1, which is clamped to row 0.
        // Passing false turns off the selection animation.
        language.setSelection(Math.max(0, codes.indexOf(current)), false);
        language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports the initial row once after layout. This comparison with the
                // saved code keeps that callback from switching language and recreating the screen
                // again and again.
                if (!codes.get(position).equals(current)) {
                    switchLanguage(codes.get(position));
                    recreate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
