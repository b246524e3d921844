/*
 * Supplies SimpleListFragment with video rows. getObjectsForList fetches and converts the feed,
 * getRowView makes or reuses a row, bindObjectToView fills it, and onRowClick hands the row's URL
 * to whatever app opens it. The build's app type picks the feed format, and both paths end sorted
 * with VideoComparator.
 */
package com.pelvotor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.comparator.VideoComparator;
import com.pelvotor.model.AppType;
import com.pelvotor.model.VideoListItemObject;
import com.pelvotor.utils.Tools;
import com.pelvotor.utils.WebServicesUrls;
import com.pelvotor.youtubefeed.Feed;
import com.pelvotor.youtubefeed.FeedItem;
import com.pelvotor.youtubefeed.SearchItem;
import com.pelvotor.youtubefeed.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The festival channel's videos, read from the video feed and sorted by title; a row opens the
 * video's page.
 */
public class VideoListFragment extends SimpleListFragment<VideoListItemObject> {

	/**
	 * The prefix for a watch page; a search item's video id is added after it.
	 */
	private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

	@Override
	public View getRowView(VideoListItemObject rowObject, View convertView, ViewGroup parentView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.listitem_simpleitem, null);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_simpleitem_tv_title);
			// The font is set only when a row is inflated. Recycled rows keep it, so binding does
			// not set it again.
			tvTitle.setTypeface(Tools.getMainAppFont(getActivity().getAssets()));
		}
		return convertView;
	}

	@Override
	public void bindObjectToView(View rowView, VideoListItemObject rowObject) {
		ImageView ivThumbnail = (ImageView) rowView.findViewById(R.id.listitem_simpleitem_iv_left);
		// Cancel and reset first, so a recycled row with no thumbnail does not show the previous
		// video's.
		Picasso.with(getActivity()).cancelRequest(ivThumbnail);
		ivThumbnail.setImageResource(R.drawable.listitem_simpleitem_default_thumbnail);
		if (!StringUtils.isNullOrEmpty(rowObject.getThumbnail())) {
			Picasso.with(getActivity())
			.load(rowObject.getThumbnail())
			.placeholder(R.drawable.listitem_simpleitem_default_thumbnail)
			.into(ivThumbnail);
		}
		((TextView) rowView.findViewById(R.id.listitem_simpleitem_tv_title)).setText(rowObject.getTitle());
		// Hidden on every bind, so no row shows a subtitle.
		rowView.findViewById(R.id.listitem_simpleitem_tv_subtitle).setVisibility(View.GONE);
	}

	@Override
	public void onRowClick(VideoListItemObject rowObject) {
		// If no app can open the URL, startActivity throws ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rowObject.getUrl())));
	}

	/**
	 * PELVOTOR reads the search API (a video's page is its watch page), JPR the uploads feed (a
	 * video's page is its player URL).
	 */
	@Override
	public List<VideoListItemObject> getObjectsForList() throws WSException {
		List<VideoListItemObject> videos = new ArrayList<VideoListItemObject>();
		if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			SearchResult result = PelvotorApplication.getWebServiceCaller()
					.callGetWebService(WebServicesUrls.getYouTubeFeedsUrl(), SearchResult.class);
			// Items are kept in the order of the response; the sort at the end reorders them.
			for (SearchItem item : result.getItems()) {
				// Channel and playlist results have no video id.
				if (item.getId().getVideoId() != null) {
					// The "default" key picks one size out of the thumbnails map.
					videos.add(new VideoListItemObject(item.getSnippet().getTitle(),
							item.getSnippet().getThumbnails().get("default").getUrl(), WATCH_URL + item.getId().getVideoId()));
				}
			}
		} else {
			Feed feed = PelvotorApplication.getWebServiceCaller()
					.callGetWebService(WebServicesUrls.getYouTubeFeedsUrl(), Feed.class);
			for (FeedItem item : feed.getData().getItems()) {
				// The "sqDefault" entry of the thumbnail map and the player's default URL fill the
				// row.
				videos.add(new VideoListItemObject(item.getTitle(), item.getThumbnail().get("sqDefault"),
						item.getPlayer().get_default()));
			}
		}
		// The sort runs after both branches, so either feed comes out in the same order.
		Collections.sort(videos, new VideoComparator());
		return videos;
	}
}
