package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.fragment.ModSpotStyle10SortFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

/**
 * The start: one entry for each module that the app config lists; a tap opens that module.
 */
public class LauncherActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_layout);
        LinearLayout entries = findViewById(R.id.launcher_entries);
        for (final Map<String, String> module : ConfigureUtils.getModuleList()) {
            TextView entry = (TextView) getLayoutInflater().inflate(R.layout.launcher_entry, entries, false);
            entry.setText(module.get("name"));
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(module);
                }
            });
            entries.addView(entry);
        }
    }

    /**
     * Opens a module by its module_id; a module that is not in this app shows nothing more.
     */
    private void open(Map<String, String> module) {
        String sign = module.get("sign");
        Bundle args = new Bundle();
        args.putString("sign", sign);
        switch (String.valueOf(module.get("module_id"))) {
            case "ModVodStyle4":
                show(new ModVodStyle4Fragment(), args);
                break;
            case "ModSpotStyle10": {
                Fragment spot = ModSpotStyle10SortFragment.newInstance(sign, module.get("id"),
                        ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module, "attrs/isShowSearch", "0")));
                show(spot, spot.getArguments());
                break;
            }
            default:
                break;
        }
    }

    private void show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.launcher_content, fragment).commit();
    }
}
