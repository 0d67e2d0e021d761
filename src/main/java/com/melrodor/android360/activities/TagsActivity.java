/*
 * Edits a list of tags on a screen built in code. The incoming "tags_array" extra becomes the
 * working list, which the upper chip view shows and which shrinks when one of its chips is tapped.
 * Typed text and tapped suggestion chips both go through addTag, which normalizes the name, skips
 * duplicates and redraws the chips. A background thread fetches suggestions and posts them to the
 * main thread through mHandler. Save returns the current list as "tags_array" with RESULT_OK.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Tag;
import com.alriza.api.models.TagSuggestion;
import com.alriza.api.reponses.TagSuggestionsResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.ChipsTextView;

import java.util.ArrayList;

/**
 * Tag editor: shows the "tags_array" it is given as chips (a tap removes one), adds the tags the
 * user types and the suggested tags the user taps, and answers RESULT_OK with the new
 * "tags_array". The suggestions are the server's popular tags (tmApi, set by TagsActivity_).
 */
public class TagsActivity extends BaseNonSlidingActivity {

    private static final String TAG = "TagsActivity";

    public TmApiClient tmApi;

    private ArrayList<Tag> tags;
    private ChipsTextView tagsView;
    private ChipsTextView suggestionsView;
    private EditText tagInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields null, so an empty list is used instead and every later remove,
        // add and setChips can rely on a non-null list.
        tags = getIntent().getParcelableArrayListExtra("tags_array");
        if (tags == null)
            tags = new ArrayList<>();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        tagsView = new ChipsTextView(this);
        tagsView.setMovementMethod(LinkMovementMethod.getInstance());
        tagsView.setTagClickListener(new ChipsTextView.TagClickListener() {
            @Override
            public void onTagClick(View view, BaseModel model) {
                // Removal depends on Tag equality with the clicked model; the chip view is then
                // rebuilt from the whole list.
                tags.remove(model);
                tagsView.setChips(tags);
            }
        });
        tagInput = new EditText(this);
        tagInput.setHint(R.string.share_what_hint);
        Button add = new Button(this);
        add.setText(R.string.add_tag);
        // Typed tags get the category "user"; the input box is cleared only when addTag really
        // adds something.
        add.setOnClickListener(v -> addTag(tagInput.getText().toString(), "user"));
        TextView suggested = new TextView(this);
        suggested.setText(R.string.suggested_tags);
        suggestionsView = new ChipsTextView(this);
        suggestionsView.setMovementMethod(LinkMovementMethod.getInstance());
        suggestionsView.setTagClickListener(new ChipsTextView.TagClickListener() {
            @Override
            public void onTagClick(View view, BaseModel model) {
                // The cast holds because suggestionsView is only given Tag lists, in
                // loadSuggestions.
                Tag tag = (Tag) model;
                addTag(tag.getName(), tag.getCategory());
            }
        });
        Button done = new Button(this);
        done.setText(R.string.save);
        done.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("tags_array", tags));
            finish();
        });
        layout.addView(tagsView);
        layout.addView(tagInput);
        layout.addView(add);
        layout.addView(suggested);
        layout.addView(suggestionsView);
        layout.addView(done);
        setContentView(layout);

        tagsView.setChips(tags);
        loadSuggestions();
    }

    /** A tag typed with or without its "#"; one already in the list is not added again. */
    private void addTag(String name, String category) {
        // Trimming comes first, so "  #beach " becomes "beach"; only one leading "#" is removed,
        // so "##beach" becomes "#beach".
        name = name.trim().replaceFirst("^#", "");
        if (TextUtils.isEmpty(name))
            return;
        // Duplicates are matched by name, ignoring case and category: with "Beach" listed, "beach"
        // is dropped and the typed text stays in the box.
        for (Tag t : tags)
            if (name.equalsIgnoreCase(t.getName()))
                return;
        tags.add(new Tag(name, category));
        tagsView.setChips(tags);
        tagInput.setText("");
    }

    private void loadSuggestions() {
        // The network call runs on a plain thread; the chip update is posted to mHandler because
        // views must be touched on the main thread.
        new Thread(() -> {
            try {
                TagSuggestionsResponse response = tmApi.client(TAG, "").getTagSuggestions("");
                final ArrayList<Tag> suggestions = new ArrayList<>();
                // A null response or a null tag list gives an empty suggestion list rather than an
                // error; each suggestion becomes a Tag of category "venue" carrying the server's
                // id.
                if (response != null && response.getResponse().getTags() != null)
                    for (TagSuggestion s : response.getResponse().getTags())
                        suggestions.add(new Tag(s.getName(), "venue", s.getId()));
                mHandler.post(() -> suggestionsView.setChips(suggestions));
            } catch (Exception e) {
                // Any failure is only logged, and the suggestion chips stay as they were.
                Logger.d(TAG, "no tag suggestions: " + e);
            }
        }).start();
    }
}
