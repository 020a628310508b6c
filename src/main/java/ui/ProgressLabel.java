package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boku.mobile.android.ui.c_2;

import signing.RequestSigner;
import theme.ProgressTheme;

import java.util.HashMap;
import java.util.Map;

public final class ProgressLabel {
	private LinearLayout panel;
	private ProgressBar progressbar;
	private TextView label;
	
	public ProgressLabel() {}
	
	public ProgressLabel(Context context, String info, c_2 style, ProgressTheme theme) {
		panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setBackgroundColor(theme.getBackgroundColor());
        panel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressbar = new ProgressBar(context, null, theme.getProgressBarStyle());
        progressbar.setPadding(style.k(), style.l(), style.m(), style.n());
        label = new TextView(context);
        label.setText(info);
        label.setTextSize(style.j());
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextColor(theme.getTextColor());
        label.setPadding(style.o(), style.p(), style.q(), style.r());
        label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        panel.addView(progressbar);
        panel.addView(label);
	}
	
	/**
	 * Creates the url signature by the given parameters.
	 * @param url The request url
	 * @param trxID Transaction identification
	 * @param merchantId Merchant identification
	 * @param token Signing secret
	 * @return The complete signed string including the url
	 */
	public static String signTransaction(String url, String trxID, String merchantId, String token) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("trx-id", trxID);
		
		params.put("merchant-id", merchantId);
		
		return RequestSigner.sign(url, params, token);
	}
	
	public final View getView() {
		return panel;
	}
	
	/**
	 * Sets the text inside the label 
	 * @param info New info
	 */
	public final void setText(String info) {
		label.setText(info);
	}
}
