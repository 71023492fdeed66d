/*
 * Edits a widget's text, border and fill colours in a dialog and persists them as one
 * SPLITTER-joined string of eight-digit hex ARGB values in text, border, fill order, the group
 * format AbstractState reads for instance 0. Opening the dialog parses the persisted string (or
 * the default), wires three buttons that choose which colour is edited and four sliders for red,
 * green, blue and alpha, then selects the text colour. Each slider move rebuilds the selected
 * colour, recolours the slider gradients and redraws the new preview through
 * WidgetFactory.drawWidget. The old preview keeps the colours as they were on opening, and only a
 * positive close writes the result.
 */
package com.jalviza.fiftytwo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalviza.android.graphics.ColourSliderView;
import com.jalviza.android.widget.WidgetStateManager;

public class ColourPreference extends DialogPreference implements View.OnTouchListener, ColourSliderView.OnProgressChangeListener {

	private static final String LOG = "ColourPreference";

	/**
	 * Indexes colours and buttons; BLUE, GREEN, RED and ALPHA below index the sliders array
	 * instead.
	 */
	private static final int NUM_COLOURS = 3;
	public static final int TEXT = 0;
	public static final int LINE = 1;
	public static final int FILL = 2;

	public static final int BLUE = 0;
	public static final int GREEN = 1;
	public static final int RED = 2;

	public static final int ALPHA = 3;

	private static final String zeroString = "00000000";

	private WidgetStateManager<State> stateManager;

	private ImageButton[] buttons = new ImageButton[NUM_COLOURS];
	/**
	 * -1 means no button is selected. setColour and onProgressChanged index colours with this
	 * field, so they rely on selectButton having run first.
	 */
	private int selectedButton = -1;

	private ColourSliderView[] sliders = new ColourSliderView[4];

	private int[] colours = new int[NUM_COLOURS]; // idx as above

	private ImageView previewOld = null;
	private ImageView previewNew = null;

	private State previewState = null;

	public ColourPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ColourPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Turning persistence on makes persistString and getPersistedString use this preference's
		// stored value.
		this.setPersistent(true);
		this.stateManager =
			new WidgetStateManager<State>(App.APP_CODE, new State(context.getResources()), App.LOGGING);
	}

	/**
	 * Throws unless there are exactly three parts, and Color.parseColor throws on an unparsable
	 * part; the caller catches both and retries with the default group.
	 */
	private void init(String[] colourSplit) {
		if (colourSplit == null || colourSplit.length != NUM_COLOURS) {
			throw new RuntimeException("Bad format colourSplit");
		}
		for (int i = 0; i < NUM_COLOURS; i++) {
			this.colours[i] = Color.parseColor(colourSplit[i]);
		}

		// Resetting to -1 makes the following selectButton(TEXT) run in full each time the dialog
		// opens, because selectButton skips a choice equal to the current one.
		selectedButton = -1;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		String colourGroup = "";
		// A negative close persists nothing, so the edits held in colours are dropped.
		if (positiveResult) {
			colourGroup =
				hexColour(colours[TEXT])   + State.SPLITTER +
				hexColour(colours[LINE])   + State.SPLITTER +
				hexColour(colours[FILL]);
			persistString(colourGroup);
		}

		super.onDialogClosed(positiveResult);
	}

	/**
	 * Dims the previous button to alpha 100, highlights the new one at 255 and loads the selected
	 * colour's channels into the sliders through setColour.
	 */
	private void selectButton(int selected) {
		if (selected != selectedButton) {
			if (selectedButton != -1) {
				buttons[selectedButton].setAlpha(100);
			}
			selectedButton = selected;
			buttons[selectedButton].setAlpha(255);

			int colour = colours[selectedButton];

			int alpha = Color.alpha(colour);
			int red   = Color.red(colour);
			int green = Color.green(colour);
			int blue  = Color.blue(colour);

			setColour(alpha, red, green, blue);
		}
	}

	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();

		String colourGroup =
			getPersistedString(State.COLOURGROUP_DEF);

		String[] colourSplit = colourGroup.split(State.SPLITTER);

		try {
			init(colourSplit);
		} catch (Throwable t) {
			Log.w(LOG,
					"Bad format colourGroup (" + colourGroup + ") " +
					"- using default (" + State.COLOURGROUP_DEF + ")"
					, t);
			colourSplit = State.COLOURGROUP_DEF.split(State.SPLITTER);
			init(colourSplit);
		}

		// Must be loaded before the first updatePreview. It is the preferences-screen state, and
		// its colours are overwritten for each preview draw.
		previewState = stateManager.getState(getContext(), WidgetStateManager.PREFSCREEN, "ColourPreference.onCreateDialogView");

		previewOld = (ImageView)view.findViewById(R.id.cp_old);
		previewNew = (ImageView)view.findViewById(R.id.cp_new);
		// Drawn once from the colours just parsed, so it keeps showing the starting colours while
		// previewNew follows the edits.
		updatePreview(previewOld);

		buttons[FILL] = (ImageButton)view.findViewById(R.id.cp_background);
		buttons[FILL].setOnTouchListener(this);
		buttons[FILL].setAlpha(100);

		buttons[LINE] = (ImageButton)view.findViewById(R.id.cp_border);
		buttons[LINE].setOnTouchListener(this);
		buttons[LINE].setAlpha(100);

		buttons[TEXT] = (ImageButton)view.findViewById(R.id.cp_text);
		buttons[TEXT].setOnTouchListener(this);
		buttons[TEXT].setAlpha(100);

		sliders[RED] = (ColourSliderView)view.findViewById(R.id.cp_red_bar);
		sliders[RED].setOnProgressChangeListener(this);

		sliders[GREEN] = (ColourSliderView)view.findViewById(R.id.cp_green_bar);
		sliders[GREEN].setOnProgressChangeListener(this);

		sliders[BLUE] = (ColourSliderView)view.findViewById(R.id.cp_blue_bar);
		sliders[BLUE].setOnProgressChangeListener(this);

		sliders[ALPHA] = (ColourSliderView)view.findViewById(R.id.cp_trans_bar);
		// The alpha slider's gradient, from transparent to opaque black, is set only here;
		// setColour recolours just the red, green and blue sliders.
		sliders[ALPHA].setColours(Color.argb(0, 0, 0, 0), Color.argb(255, 0, 0, 0));
		sliders[ALPHA].setOnProgressChangeListener(this);

		// Runs last because setColour uses every slider and previewNew found above.
		selectButton(TEXT);

		return view;
	}

	@Override
	public void onProgressChanged(View sb, int progress) {

		// Keeps the unchanged channels of the selected colour and replaces only the one the moved
		// slider controls.
		int colour = colours[selectedButton];

		int alpha = Color.alpha(colour);
		int red   = Color.red(colour);
		int green = Color.green(colour);
		int blue  = Color.blue(colour);

		if (sb == sliders[RED]) {
			red = progress;
		} else if (sb == sliders[GREEN]) {
			green = progress;
		} else if (sb == sliders[BLUE]) {
			blue = progress;
		} else if (sb == sliders[ALPHA]) {
			alpha = progress;
		}

		setColour(alpha, red, green, blue);
	}

	/**
	 * Each RGB slider gets a gradient across its own channel with the other two fixed. For red 10,
	 * green 20 and blue 30, the red slider runs from (0,20,30) to (255,20,30). The new colour is
	 * stored into the selected slot before the preview is redrawn.
	 */
	private void setColour (int alpha, int red, int green, int blue) {

		sliders[RED].setColours(Color.argb(255, 0, green, blue), Color.argb(255, 255, green, blue));
		sliders[RED].setProgress(red);
		sliders[RED].invalidate();

		sliders[GREEN].setColours(Color.argb(255, red, 0, blue), Color.argb(255, red, 255, blue));
		sliders[GREEN].setProgress(green);
		sliders[GREEN].invalidate();

		sliders[BLUE].setColours(Color.argb(255, red, green, 0), Color.argb(255, red, green, 255));
		sliders[BLUE].setProgress(blue);
		sliders[BLUE].invalidate();

		sliders[ALPHA].setProgress(alpha);
		sliders[ALPHA].invalidate();

		colours[selectedButton] = Color.argb(alpha, red, green, blue);

		updatePreview(previewNew);
	}

	private void updatePreview(ImageView iv) {
		previewState.setTextColour(hexColour(colours[TEXT]));
		previewState.setBackgroundColour(hexColour(colours[FILL]));
		previewState.setBorderColour(hexColour(colours[LINE]));
		// With KERN_ON_PREVIEW true, both previews are kerned; if it were false, only previewNew
		// would be.
		previewState.setKern(State.KERN_ON_PREVIEW || (iv == previewNew));

		Bitmap bm = WidgetFactory.drawWidget(getContext(), previewState, "design preview");

		iv.setImageBitmap(bm);
	}

	/**
	 * Pads toHexString output to eight digits. For example, 0xFF gives "ff", which becomes
	 * "#000000ff", while a colour with a nonzero alpha byte already has eight digits and gets no
	 * padding.
	 */
	private String hexColour(int colour) {
		String hex = Integer.toHexString(colour);
		return "#" + zeroString.substring(hex.length()) + hex;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Selection happens on ACTION_DOWN, so the sliders switch to the chosen colour as soon as
		// a button is pressed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == buttons[FILL]) {
				selectButton(FILL);
			} else if (v == buttons[LINE]) {
				selectButton(LINE);
			} else if (v == buttons[TEXT]) {
				selectButton(TEXT);
			}
		}

		return false; // allow onClick to be sent as well
	}
}
