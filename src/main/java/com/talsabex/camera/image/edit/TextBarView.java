/*
 * Runs the text tool's bar: each edit in its text field is copied to the CanvasEditTextView on the
 * image, and the activity's apply button is on only while the text has something other than
 * blanks. setContentView and setCanvasEditEmojiView must be called before the text changes, and
 * init must run once the layout holds its field. Showing the bar again clears the field, which
 * through the watcher also clears the canvas text.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.image.compose.CanvasEditTextView;
import com.ygy.mini.photo.R;

// The text tool's bar: the text typed here is shown on the image.
public class TextBarView extends FrameLayout {
	private final ImageEditActivity mActivity;
	private RelativeLayout mContentView;
	private CanvasEditTextView mTextView;
	private EditText mEdit;

	public TextBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (ImageEditActivity) context;
	}

	public void setContentView(RelativeLayout contentView) {
		mContentView = contentView;
	}

	public void setCanvasEditEmojiView(CanvasEditTextView textView) {
		mTextView = textView;
	}

	public void init() {
		mEdit = (EditText) findViewById(R.id.tb_edit);
		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, so the text on the image always matches the field,
				// including the clearing done in setVisibility.
				mTextView.setText(s.toString());
				mActivity.setConfirmEnable(getTextIsNeedSave());
			}
		});
		// Done hides the keyboard, so the whole image can be seen.
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The window token comes from the content view, so setContentView must have been
				// called before Done is pressed.
				imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
				// Returning false leaves the editor's default handling of the action in place as
				// well.
				return false;
			}
		});
		doColorUIChange(mActivity.getPrimaryColor(), mActivity.getEmphasisColor());
		doThemeChanged(mActivity.getPrimaryColor(), mActivity.getEmphasisColor());
	}

	// A text of blanks only is not drawn in.
	public boolean getTextIsNeedSave() {
		// For example "  " trims to "" and gives false, while " a " gives true.
		return mEdit.getText().toString().trim().length() > 0;
	}

	@Override
	public void setVisibility(int visibility) {
		// Each opening of the tool starts with no text.
		if (visibility == VISIBLE && getVisibility() != VISIBLE && mEdit != null) {
			// Only on a change from hidden to shown; mEdit is null until init, so an early call
			// skips this. The watcher then empties the canvas text and turns apply off.
			mEdit.setText("");
		}
		super.setVisibility(visibility);
	}

	public void doColorUIChange(int primaryColor, int emphasisColor) {
		mEdit.setHighlightColor(emphasisColor);
	}

	public void doThemeChanged(int primaryColor, int emphasisColor) {
		setBackgroundDrawable(mActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
	}
}
