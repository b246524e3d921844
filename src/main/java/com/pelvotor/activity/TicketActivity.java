/*
 * A ticket screen with three tabs (Ticket, About, Partner) that toggles the visibility of three
 * ScrollViews already in the layout, rather than swapping fragments. onCreate starts on Ticket.
 * Each tap runs onClick, which sets selectedTab and then calls bindTabsUi for the button styles
 * and refreshTabContent for the visible panel. The public methods at the end take the clicked
 * View, matching the layout onClick callback signature, and open a browser or a phone call through
 * implicit intents.
 */
package com.pelvotor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.utils.Tools;

public class TicketActivity extends PelvotorFragmentActivity implements View.OnClickListener {

	/******************************************************************************
	 * PRIVATE ATTRIBUTES
	 *****************************************************************************/
	private enum TicketTabType {
		Ticket, About, Partner
	}

	/**
	 * Not saved across recreation, so onCreate always resets it to Ticket.
	 */
	private TicketTabType selectedTab;

	private Button mBtTabTicket;
	private Button mBtTabAbout;
	private Button mBtTabPartner;

	private ScrollView mSvBottomTicket;
	private ScrollView mSvBottomAbout;
	private ScrollView mSvBottomPartners;

	private ImageView mIvHeader;

	/******************************************************************************
	 * LIFECYCLE SUBROUTINES
	 *****************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ticket);

		mBtTabTicket = (Button) findViewById(R.id.ticket_bt_tab_ticket);
		mBtTabAbout = (Button) findViewById(R.id.ticket_bt_tab_about);
		mBtTabPartner = (Button) findViewById(R.id.ticket_bt_tab_partner);
		TextView textAbout = (TextView) findViewById(R.id.ticket_tv_bottom_about);
		TextView textThanks = (TextView) findViewById(R.id.ticket_tv_bottom_partners);

		// Apply font
		Typeface mainAppFont = Tools.getMainAppFont(getAssets());
		mBtTabTicket.setTypeface(mainAppFont);
		mBtTabAbout.setTypeface(mainAppFont);
		mBtTabPartner.setTypeface(mainAppFont);
		textAbout.setTypeface(mainAppFont);
		textThanks.setTypeface(mainAppFont);

		// Only the PELVOTOR build sets a header image; in other builds mIvHeader stays null.
		if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			// The header view is looked up only in this branch, so only the PELVOTOR layout needs
			// to contain ticket_iv_header for this code to run.
			mIvHeader = (ImageView) findViewById(R.id.ticket_iv_header);
			mIvHeader.setImageResource(R.drawable.header_tickets_pelvotor);
		}

		mSvBottomTicket = (ScrollView) findViewById(R.id.ticket_sv_bottom_ticket);
		mSvBottomAbout = (ScrollView) findViewById(R.id.ticket_sv_bottom_about);
		mSvBottomPartners = (ScrollView) findViewById(R.id.ticket_sv_bottom_partners);

		// Ticket is the starting tab on every creation; neither saved state nor an intent extra is
		// read.
		selectedTab = TicketTabType.Ticket;

		Typeface font = Tools.getMainAppFont(getAssets());
		mBtTabTicket.setTypeface(font);
		mBtTabAbout.setTypeface(font);
		mBtTabPartner.setTypeface(font);

		mBtTabTicket.setOnClickListener(this);
		mBtTabAbout.setOnClickListener(this);
		mBtTabPartner.setOnClickListener(this);

		setActionBarTitle(R.string.actionbar_title_ticket);
		setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_TICKETS);

		// selectedTab must be set before these two calls, because both switch on it and switching
		// on a null enum throws.
		bindTabsUi();
		refreshTabContent();
	}

	private void bindTabsUi() {
		// One button gets the selected style and the other two get the deselected style, whichever
		// tab is chosen.
		switch (selectedTab) {
		case Ticket:
			selectTabsUi(mBtTabTicket);
			deselectTabsUi(mBtTabAbout);
			deselectTabsUi(mBtTabPartner);
			break;
		case About:
			selectTabsUi(mBtTabAbout);
			deselectTabsUi(mBtTabTicket);
			deselectTabsUi(mBtTabPartner);
			break;
		case Partner:
			selectTabsUi(mBtTabPartner);
			deselectTabsUi(mBtTabTicket);
			deselectTabsUi(mBtTabAbout);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void selectTabsUi(Button btn) {

		if (BuildConfig.APP_TYPE == AppType.JPR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_on));
			} else {
				btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_on));
			}
		} else if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
			} else {
				btn.setBackground(getResources().getDrawable(R.drawable.tab_background));
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void deselectTabsUi(Button btn) {

		if (BuildConfig.APP_TYPE == AppType.JPR) {
			btn.setTextColor(getResources().getColor(R.color.app_main_second_color));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_off));
			} else {
				btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_off));
			}
		} else if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			btn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
	}

	@Override
	public void onClick(View v) {
		// A tap from any other view keeps the current tab but still reruns both refreshes.
		if (v == mBtTabTicket) {
			selectedTab = TicketTabType.Ticket;
		} else if (v == mBtTabAbout) {
			selectedTab = TicketTabType.About;
		} else if (v == mBtTabPartner) {
			selectedTab = TicketTabType.Partner;
		}
		bindTabsUi();
		refreshTabContent();

	}

	private void refreshTabContent() {
		// Exactly one panel is VISIBLE. GONE takes the other two out of the layout, so they use no
		// space.
		switch (selectedTab) {
		case Ticket:
			mSvBottomTicket.setVisibility(View.VISIBLE);
			mSvBottomAbout.setVisibility(View.GONE);
			mSvBottomPartners.setVisibility(View.GONE);
			break;
		case About:
			mSvBottomTicket.setVisibility(View.GONE);
			mSvBottomAbout.setVisibility(View.VISIBLE);
			mSvBottomPartners.setVisibility(View.GONE);
			break;
		case Partner:
			mSvBottomTicket.setVisibility(View.GONE);
			mSvBottomAbout.setVisibility(View.GONE);
			mSvBottomPartners.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/******************************************************************************
	 * PUBLIC SUBROUTINES
	 *****************************************************************************/
	public void goWebviewZoopass(View v) {
		// The address is fixed, and the intent opens it in whichever app handles ACTION_VIEW for
		// web URIs.
		String url = "https://www.festival.example/Home/Buy";
		if (!StringUtils.isNullOrEmpty(url)) {

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	}

	public void callPhone(View v) {
		// The number is the clicked view's own text, so v must be a TextView. Empty text makes the
		// method do nothing.
		String phoneNumber = ((TextView) v).getText().toString();
		if (!StringUtils.isNullOrEmpty(phoneNumber)) {
			// ACTION_CALL places the call directly, unlike ACTION_DIAL, which only opens the
			// dialer with the number filled in.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(callIntent);
		}
	}

	public void goWebsite(View v) {
		String url = ((TextView) v).getText().toString();
		if (!StringUtils.isNullOrEmpty(url)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://" + url));
			startActivity(i);
		}
	}

}
