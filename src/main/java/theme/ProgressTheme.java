package theme;

/**
 * The colours and progress bar style of a ProgressLabel.
 */
public class ProgressTheme {

	private final int backgroundColor;

	private final int progressBarStyle;

	private final int textColor;

	/**
	 * @param backgroundColor The panel's colour
	 * @param progressBarStyle The progress bar's style attribute, such as android.R.attr.progressBarStyleSmall
	 * @param textColor The label's colour
	 */
	public ProgressTheme(int backgroundColor, int progressBarStyle, int textColor) {
		this.backgroundColor = backgroundColor;
		this.progressBarStyle = progressBarStyle;
		this.textColor = textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getProgressBarStyle() {
		return progressBarStyle;
	}

	public int getTextColor() {
		return textColor;
	}
}
