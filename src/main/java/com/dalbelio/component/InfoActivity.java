package com.dalbelio.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.drawable.RoundBorderDrawable;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.TextLinkButton;

public class InfoActivity extends MPActivity {
	public static final String EXTRA_HIDE_HOME_BUTTON = "InfoActivity.extra_hide_home_button";

	private MPConfiguration configuration;
	private Intent paramIntent;

	private View emailInput;
	private View numberInput;
	private TextLinkButton emailButton;
	private TextLinkButton numberButton;
	private View contactArea;
	private TextView emailInputText;
	private TextView numberInputText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.info_layout);
		paramIntent = getIntent();

		configuration = getConfiguration();

		setBackgroundUrl(configuration.components.info.backgroundUrl,
				configuration.components.info.backgroundAlpha);

		TLUtility.getPixelFromDip(this, 5);

		setTitle(configuration.components.info.title);

		paramIntent.getBooleanExtra(EXTRA_HIDE_HOME_BUTTON, false);

		contactArea = findViewById(R.id.contact_area);
		emailInput = findViewById(R.id.email_input_layout);
		numberInput = findViewById(R.id.number_input_layout);
		emailInputText = (TextView) findViewById(R.id.email_input);
		emailButton = (TextLinkButton) findViewById(R.id.email);
		numberInputText = (TextView) findViewById(R.id.number_input);
		numberButton = (TextLinkButton) findViewById(R.id.phone_number);

		// contactArea is only ever made visible here; when both contact options are off it keeps
		// whatever visibility the layout gives it.
		if (configuration.useEmail) {
			emailInputText
					.setTextColor(configuration.components.info.contentTextColor2);
			emailButton.setText(configuration.email);
			emailInput.setVisibility(View.VISIBLE);
			contactArea.setVisibility(View.VISIBLE);
		} else {
			emailInput.setVisibility(View.GONE);
		}

		if (configuration.usePhoneNumber) {
			numberInputText
					.setTextColor(configuration.components.info.contentTextColor2);
			numberButton.setText(configuration.phoneNumber);
			numberInput.setVisibility(View.VISIBLE);
			contactArea.setVisibility(View.VISIBLE);
		} else {
			numberInput.setVisibility(View.GONE);
		}

		Button button = (Button) findViewById(R.id.info_link_button);
		getResources();
		button.setTextColor(configuration.components.info.contentTextColor2);
		button.setText(getString(R.string.appzone_powered_by));

		LinearLayout root = (LinearLayout) findViewById(R.id.info_layout);

		// The header and the description each get their own drawable, since a drawable holds a
		// single set of bounds.
		RoundBorderDrawable headerDrawable = new RoundBorderDrawable();
		RoundBorderDrawable descriptionDrawable = new RoundBorderDrawable();

		RelativeLayout headerLayout = ((RelativeLayout) findViewById(R.id.info_header_layout));
		headerLayout.setBackgroundDrawable(headerDrawable);

		ImageView icon = (ImageView) findViewById(R.id.info_image_view);
		icon.setImageDrawable(configuration.getAppIcon(this));

		TextView titleView = (TextView) findViewById(R.id.info_title_text_view);
		titleView
				.setTextColor(configuration.components.info.contentTextColor2);
		titleView.setText(configuration.bundleDisplayName);

		TextView copyright = (TextView) findViewById(R.id.info_copyright);
		copyright.setText(configuration.components.info.copyright);
		copyright
				.setTextColor(configuration.components.info.contentTextColor2);

		TextView privacyPolicy = ((TextView) findViewById(R.id.info_privacy_policy));
		privacyPolicy
				.setTextColor(configuration.components.info.contentTextColor2);
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.appzone_privacy_policy_link)));
				startActivity(intent);
			}
		});

		TextView descriptionView = (TextView) findViewById(R.id.info_description_text_view);
		descriptionView.setBackgroundDrawable(descriptionDrawable);
		descriptionView
				.setTextColor(configuration.components.info.contentTextColor2);
		descriptionView.setText(configuration.components.info.description);

		TextView versionView = ((TextView) findViewById(R.id.version));
		versionView.setTextColor(configuration.components.info.contentTextColor2);
		// "1.0" is shown only when the lookup of this app's own package throws
		// NameNotFoundException.
		String versionName = "1.0";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}

		versionView.setText("Ver. " + versionName);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.appzone_info_link)));
				startActivity(intent);
			}
		});
	}

	public void onEmailClick(View view) {
		TLUtility.simpleAlert(this, R.string.info_email_confirm_title, null,
				R.string.info_email_confirm, R.string.info_email_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button acts; any other button just closes the dialog.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// The address is taken from the button text, which onCreate set from
							// configuration.email, so the mail goes to the address the user sees.
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
									.parse("mailto:"
											+ emailButton.getText().toString()
													.trim()));

							startActivity(intent);
						}
					}
				});
	}

	public void onPhoneNumberClick(View view) {
		// The number is shown as the dialog message so the user sees what will be dialed.
		TLUtility.simpleAlert(this, R.string.info_number_confirm_title,
				numberButton.getText().toString(),
				R.string.info_number_confirm, R.string.info_number_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							String uri = "tel:"
									+ numberButton.getText().toString().trim();
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which needs the CALL_PHONE permission; the confirmation dialog is
							// the user's only step before the call.
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse(uri));
							startActivity(intent);
						}
					}
				});
	}
}
