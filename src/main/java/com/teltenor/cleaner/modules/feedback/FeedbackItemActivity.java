/*
 * Maps the classify_type extra to a fixed array of string ids and a prompt, shows the strings in a
 * plain list, and returns the tapped entry. The array is kept in a field so the click handler can
 * return the id at the tapped row. getItems and getPrompt must agree on the types they handle. Any
 * type not listed falls through to the contact-method list and prompt.
 */
package com.teltenor.cleaner.modules.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;


import java.util.ArrayList;
import java.util.List;

import cz.cr.device.BaseActivity;

import cz.cr.device.ScreenToolbar;

import mobi.think.quic.boost.cleaner.R;

/**
 * Picker of the feedback form. The int extra classify_type names the list: 0 categories, 16 and
 * 18 to 22 the sub-categories of categories 0 and 2 to 6, 2 the third level, 3 contact methods.
 * The chosen entry comes back as RESULT_OK with its string id in "title", and for categories and
 * contact methods also its position.
 */
public class FeedbackItemActivity extends BaseActivity {

    /**
     * Read once in onCreate. The click handler uses it to decide which position extra to add.
     */
    private int classifyType;
    /**
     * Parallel to the list rows: row i shows getString(items[i]).
     */
    private int[] items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forms_feedback_picker);
        // A missing extra means 0, the category list.
        classifyType = getIntent().getIntExtra("classify_type", 0);
        items = getItems(classifyType);

        ScreenToolbar.setUp(this, R.id.feedback_picker_toolbar, getString(getPrompt(classifyType)));

        List<String> texts = new ArrayList<>();
        for (int item : items) {
            // The texts are resolved once here, while the ids stay in items for the result.
            texts.add(getString(item));
        }
        ListView listView = (ListView) findViewById(R.id.feedback_picker_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The string resource id is returned, not the text.
                data.putExtra("title", items[position]);
                // Only categories and contact methods return a position. Sub-category and
                // third-level picks return just the id.
                if (classifyType == 0) {
                    data.putExtra("second_classify_position", position);
                } else if (classifyType == 3) {
                    data.putExtra("contact_classify_position", position);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private static int[] getItems(int classifyType) {
        switch (classifyType) {
            case 0:
                return new int[]{R.string.feedback_type_0, R.string.feedback_type_1, R.string.feedback_type_2,
                        R.string.feedback_type_3, R.string.feedback_type_4, R.string.feedback_type_5,
                        R.string.feedback_type_6};
            case 16:
                return new int[]{R.string.feedback_sub_0_0, R.string.feedback_sub_0_1, R.string.feedback_sub_0_2};
            case 18:
                return new int[]{R.string.feedback_sub_2_0, R.string.feedback_sub_2_1, R.string.feedback_sub_2_2};
            case 19:
                return new int[]{R.string.feedback_sub_3_0, R.string.feedback_sub_3_1, R.string.feedback_sub_3_2};
            case 20:
                return new int[]{R.string.feedback_sub_4_0, R.string.feedback_sub_4_1, R.string.feedback_sub_4_2};
            case 21:
                return new int[]{R.string.feedback_sub_5_0, R.string.feedback_sub_5_1, R.string.feedback_sub_5_2};
            case 22:
                return new int[]{R.string.feedback_sub_6_0, R.string.feedback_sub_6_1, R.string.feedback_sub_6_2};
            case 2:
                return new int[]{R.string.feedback_third_0, R.string.feedback_third_1, R.string.feedback_third_2};
            // Covers 3 and every unlisted value, so for example 1 or 17 also gets the contact
            // list.
            default:
                return new int[]{R.string.feedback_contact_0, R.string.feedback_contact_1, R.string.feedback_contact_2,
                        R.string.feedback_contact_3};
        }
    }

    /**
     * The prompt the form shows for this list.
     */
    private static int getPrompt(int classifyType) {
        switch (classifyType) {
            case 0:
                return R.string.hx;
            case 16:
                return R.string.iv;
            case 18:
                return R.string.iw;
            case 19:
                return R.string.ix;
            case 20:
                return R.string.iy;
            case 21:
                return R.string.iz;
            case 22:
                return R.string.j0;
            case 2:
                return R.string.j7;
            // The same fallback as getItems, so any unlisted type shows the contact list under
            // this prompt.
            default:
                return R.string.ht;
        }
    }
}
