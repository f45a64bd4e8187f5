/*
 * Shows a swipeable full-screen preview of image library entries and lets the user like and save
 * them. The activity binds BestBeautifulLibImageService, takes the list for the "from" key and
 * refreshes the pager whenever the service reports a change. Each page fragment reads the
 * activity's shared items list by its position and loads the image from the disk cache or the
 * network. It shows the entry's details, sends likes on a background thread that reports back
 * through a Handler, and copies cached images into a public folder. Going back returns the current
 * page and whether any like succeeded.
 */
package com.elnoren.mobile.bestbeautiful.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.bestbeautiful.BriraLinInfo;
import com.elnoren.mobile.widget.PhotoView;
import com.elnoren.study.account.AccountManager;

import support.common.file.FileDirManager;
import support.common.file.ImagePathUtils;
import support.common.image.loader.AvatarImageSize;
import app.common.image.loader.ImageLoadListener;
import app.common.image.loader.ImageLoader;
import app.base.util.ActivityUtils;
import lib.util.DensityUtils;
import support.common.util.PathUtil;
import app.base.util.ToastUtils;
import support.common.util.ViewAnimUtils;
import support.mobile.base.BaseFragmentActivity;
import support.app.main.ApiUrls2;
import support.mobile.main.bestlib.HeightToggleAnimation;
import support.mobile.main.bestlib.RankingApi;
import support.mobile.main.widget.PhotoTouchAttacher;
import support.mobile.main.widget.SimpleAnimationListener;
import app.client.common.util.NetworkUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * 预览 图片资源库
 */
public class BestBeautifulLibImageActivity extends BaseFragmentActivity {

	private ViewPager viewPager;
	/**
	 * Shared with every page fragment, which reads it through the activity; replaced whenever the
	 * service connects or reports a change.
	 */
	private List<Map<String, BriraLinInfo>> items;
	private ImagePagerAdapter pagerAdapter;
	private BinderConnection connection;
	/**
	 * Null until onServiceConnected runs, so the adapter checks it before asking for more data.
	 */
	private BestBeautifulLibImageService.ImageBinder service;
	private String from;
	private static final String defaultText = "";
	private final int defaultCount = 0;
	/**
	 * Set by a page's PraiseHandler after a successful like and returned to the caller in
	 * onBackPressed.
	 */
	private boolean addedToGood = false;

	@Override
	public void onBackPressed() {
		// Returns the page being viewed and the like flag as the result, so the caller can scroll
		// to that item and refresh if anything changed.
		Intent intent = new Intent();
		intent.putExtra("position", viewPager.getCurrentItem());
		intent.putExtra("addToGood", addedToGood);
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_best_library_image);

		from = getIntent().getStringExtra("from");
		viewPager = findViewById(R.id.pager);
		// A recreated screen keeps its list, which the restored pages read before the service is bound.
		items = (List<Map<String, BriraLinInfo>>) getLastCustomNonConfigurationInstance();
		if (items == null) {
			items = new ArrayList<Map<String, BriraLinInfo>>();
		}
		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		connection = new BinderConnection();
		// Pages can exist before this connects; until then getCount reads the retained or empty
		// list.
		bindService(new Intent(this, BestBeautifulLibImageService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return items;
	}

	@Override
	public void onDestroy() {
		// Balances the bindService call in onCreate; the connection object is the same one that
		// was bound.
		unbindService(connection);
		super.onDestroy();
	}

	private class BinderConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BestBeautifulLibImageActivity.this.service = (BestBeautifulLibImageService.ImageBinder) service;
			// Replaces the list and refreshes the pager, so pages built earlier from a retained
			// list are rebuilt against the service's data.
			items = BestBeautifulLibImageActivity.this.service.getItems(from);
			pagerAdapter.notifyDataSetChanged();

			// set intent position
			int position = getIntent().getIntExtra("position", -1);
			// -1 is the default used when the caller passed no position, so the pager then stays
			// where it is.
			if (position != -1) {
				viewPager.setCurrentItem(position);
			}

			// Registers for later changes such as loadMore results; each change swaps in the
			// service's list again and refreshes the pager.
			BestBeautifulLibImageActivity.this.service.setOnDataChangedListener(from, new BestBeautifulLibImageService.OnDataChangedListener() {

				@Override
				public void onDataChanged() {
					items = BestBeautifulLibImageActivity.this.service.getItems(from);
					pagerAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// not required
		}
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// Page count follows the current list, so notifyDataSetChanged is needed after every
			// replacement.
			return items.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Only the position goes into the arguments; the fragment looks the item up in the
			// activity's list when it attaches.
			BestLibImageFragment bestLibImageFragment = new BestLibImageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bestLibImageFragment.setArguments(bundle);

			// autoload more data
			if ((BestBeautifulLibImageActivity.this.service != null) && (position == items.size() - 2)) {
				BestBeautifulLibImageActivity.this.service.loadMore(from);
			}
			return bestLibImageFragment;
		}
	}

	@SuppressLint("ValidFragment")
	public static class BestLibImageFragment extends Fragment implements View.OnClickListener, PhotoTouchAttacher.OnTapListener {

		private PhotoView imageView;
		private RelativeLayout topBar;
		private LinearLayout bottomBar;
		private ImageView backButton, shareButton, praiseButton, saveButton;
		private TextView rankingText, fromText, numText, dateText, praiseText, centerText, pageText;
		private ImageView contentButton;
		private TextView contentText;
		private LinearLayout waitLayout;
		private View rootView;
		private boolean expanded = false;
		private PraiseHandler handler;
		private ProgressBar praiseProgress;
		private int position;
		private boolean noImage;

		private ImageLoader imageLoader = ImageLoader.getInstance();
		private List<Map<String, BriraLinInfo>> items;

		/**
		 * Depends on getActivity(), so it is only valid while the fragment is attached.
		 */
		private Context getApplicationContext() {
			return getActivity().getApplicationContext();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			items = ((BestBeautifulLibImageActivity) getActivity()).items;
			handler = new PraiseHandler();
			position = getArguments().getInt("position");
			// Positions start at 0, so the first of 10 items shows "1/10".
			pageText.setText("" + (position + 1) + "/" + items.size());

			BriraLinInfo briraLinInfo = items.get(position).get("briraLinInfo");

			// not display
			shareButton.setVisibility(View.GONE);

			// is there image
			if (PathUtil.isEmpty(briraLinInfo.getImageUrl())) {
				// Entries without an image get a default background, no spinner and no save
				// button, and their text goes in the center instead.
				noImage = true;
				waitLayout.setVisibility(View.GONE);
				imageView.setBackgroundResource(R.drawable.best_libs_img_default_bg_xml);
				imageView.setScaleType(PhotoView.ScaleType.FIT_XY);
				saveButton.setVisibility(View.GONE); // no save
			} else {
				noImage = false;
				imageView.setScaleType(PhotoView.ScaleType.CENTER_INSIDE);
				String url = briraLinInfo.getImageUrl();
				// Removes the "{type}" placeholder; saveImage does the same, so both reach the
				// same cache path.
				url = url.replace("{type}", "");
				int width = DensityUtils.getScreenWidth(getApplicationContext());
				int height = DensityUtils.getScreenHeight(getApplicationContext());
				final String path = ImagePathUtils.getCachePath(url, "");
				// Tries the disk cache first, sized to the screen; only a miss goes to the
				// network.
				Bitmap bitmap = imageLoader.loadCachedBitmap(path, new AvatarImageSize(width, height));
				if (bitmap != null) {
					showBitmap(bitmap);
				} else {
					imageLoader.loadImage(url, new ImageLoadListener() {
						@Override
						public void onComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								showBitmap(loadedImage);
								// Writes the downloaded bitmap to the cache path, which is the
								// file saveImage later copies.
								ActivityUtils.saveBitmap(loadedImage, path);
							}
						}
					});
				}
			}

			if (PathUtil.isEmpty(briraLinInfo.getContent())) {
				centerText.setVisibility(View.GONE);
				contentButton.setVisibility(View.GONE);
			} else {
				if (noImage) {
					centerText.setText(briraLinInfo.getContent());
					centerText.setVisibility(View.VISIBLE);
					contentButton.setVisibility(View.GONE);
				} else {
					contentText.setText(briraLinInfo.getContent());
					contentButton.setVisibility(View.VISIBLE);
					// Runs the height animation once at creation; expanded flips when it ends.
					toggleContent();
				}
			}

			// Builds "school   user" with three spaces between; either part is skipped when empty.
			StringBuffer sb = new StringBuffer(defaultText);
			if (!PathUtil.isEmpty(briraLinInfo.getSchoolName())) {
				sb.append(briraLinInfo.getSchoolName());
			}
			if (!PathUtil.isEmpty(briraLinInfo.getUserName())) {
				// An empty "from" makes the line show the logged-in account's name instead of the
				// entry's user name.
				if (((BestBeautifulLibImageActivity) getActivity()).from.equals("")) {
					sb.append("   " + AccountManager.getInstance().getAccount().getName());
				} else {
					sb.append("   " + briraLinInfo.getUserName());
				}
			}
			fromText.setText(sb);
			fromText.setVisibility(View.VISIBLE);

			if (!PathUtil.isEmpty(briraLinInfo.getOrders())) {
				rankingText.setText("" + briraLinInfo.getOrders());
				rankingText.setVisibility(View.VISIBLE);
			} else {
				rankingText.setVisibility(View.GONE);
			}

			if (!PathUtil.isEmpty(briraLinInfo.getNumber())) {
				numText.setText("" + briraLinInfo.getNumber());
				numText.setVisibility(View.VISIBLE);
			} else {
				numText.setVisibility(View.GONE);
			}

			long time = briraLinInfo.getInsertTime();
			// Insert time is compared with currentTimeMillis, so it is taken as milliseconds; it
			// is turned into elapsed seconds for formatTime.
			if (time > 0) {
				String date = formatTime((System.currentTimeMillis() - time) / 1000);
				dateText.setText("" + date);
				dateText.setVisibility(View.VISIBLE);
			} else {
				dateText.setVisibility(View.GONE);
			}

			praiseText.setText("" + briraLinInfo.getGoodSize());
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ivBack) {
				getActivity().onBackPressed();
			} else if (id == R.id.ivPraise) {
				praise();
			} else if (id == R.id.ivContent) {
				toggleContent();
			} else if (id == R.id.ivSave) {
				saveImage();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflated without a parent; the pager adds the returned view to its own container.
			rootView = inflater.inflate(R.layout.image_detail_fragment, null);

			imageView = rootView.findViewById(R.id.imageView);
			backButton = rootView.findViewById(R.id.ivBack);
			shareButton = rootView.findViewById(R.id.ivShare);
			praiseButton = rootView.findViewById(R.id.ivPraise);
			saveButton = rootView.findViewById(R.id.ivSave);
			contentButton = rootView.findViewById(R.id.ivContent);

			fromText = rootView.findViewById(R.id.tvFrom);
			numText = rootView.findViewById(R.id.tvNum);
			dateText = rootView.findViewById(R.id.tvDate);
			contentText = rootView.findViewById(R.id.tvContent);
			topBar = rootView.findViewById(R.id.rlTopBar);
			bottomBar = rootView.findViewById(R.id.rlBottomBar);
			waitLayout = rootView.findViewById(R.id.llWait);
			// The wait layout stays visible until showBitmap hides it, or onActivityCreated hides
			// it for entries with no image.
			waitLayout.setVisibility(View.VISIBLE);

			praiseText = rootView.findViewById(R.id.tvPraise);
			centerText = rootView.findViewById(R.id.tvCenter);

			pageText = rootView.findViewById(R.id.tvPage);
			rankingText = rootView.findViewById(R.id.tvRanking);

			praiseProgress = rootView.findViewById(R.id.pbPraise);

			imageView.setOnClickListener(this);
			imageView.setOnPhotoTapListener(this);
			backButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			praiseButton.setOnClickListener(this);
			contentButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);

			return rootView;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (imageView != null) {
				// Drops the image reference when the pager destroys the page.
				imageView.setImageDrawable(null);
			}
		}

		public BestLibImageFragment newInstance(int position) {
			BestLibImageFragment fragment = new BestLibImageFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("position", position);
			fragment.setArguments(arguments);
			return fragment;
		}

		/**
		 * Returns only a count in the largest fitting unit, using 30-day months and 360-day years,
		 * or "刚刚" under a minute. For 90 seconds, minute is 1 and the result is "1". For 90000
		 * seconds, hour is 25, which is at least 24, so day is 1 and the result is "1".
		 */
		private String formatTime(long second) {
			String date = "";
			if (second < 60) {
				date = "刚刚";
			} else {
				int minute = (int) second / 60;
				if (minute < 60) {
					date = minute + "";
				} else {
					int hour = (int) (second / 3600);
					if (hour < 24) {
						date = hour + "";
					} else {
						int day = (int) second / 86400;
						if (day < 30) {
							date = day + "";
						} else {
							int month = (int) (second / (86400 * 30));
							if (month < 12)
								date = month + "";
							else {
								int year = (int) (second / (86400 * 30 * 12));
								date = year + "";
							}
						}
					}
				}

			}
			return date;
		}

		/**
		 * Displays the downloaded bitmap on the image slide screen
		 * 
		 * @param bitmap
		 *            需要展示的图片
		 */
		private void showBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				waitLayout.setVisibility(View.GONE);
				imageView.setImageBitmap(bitmap);
				// Tag 1 marks the view as holding a loaded image.
				imageView.setTag(1);

				// Share appears only for entries whose check flag equals 1.
				if (items.get(position).get("briraLinInfo").getIsCheck() == 1) {
					shareButton.setVisibility(View.VISIBLE);
				} else {
					shareButton.setVisibility(View.GONE);
				}
			}
		}

		private void praise() {

			// Checks the network, then login, before sending; the like button is swapped for a
			// spinner until PraiseHandler restores it.
			if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {

				ToastUtils.showNetworkError(getApplicationContext());
			} else if (AccountManager.getInstance().isNotLoggedIn()) {
				AccountManager.getInstance().requestLogin();
			} else {
				BriraLinInfo briraLinInfo = items.get(position).get("briraLinInfo");
				// The entry id is formatted into the like URL template.
				String url = String.format(ApiUrls2.URL_PRAISE, briraLinInfo.getId());
				praiseButton.setVisibility(View.INVISIBLE);
				praiseProgress.setVisibility(View.VISIBLE);
				requestPraise(url);
			}

		}

		private void requestPraise(final String url) {
			// The request runs off the main thread, and its result string comes back as a what-0
			// message to the handler.
			new Thread() {
				public void run() {
					String result = RankingApi.request(url);
					handler.obtainMessage(0, result).sendToTarget();
				}
			}.start();
		}

		class PraiseHandler extends Handler {
			/**
			 * The handler is created in onActivityCreated on the main thread, so this runs there
			 * and may touch views.
			 */
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					praiseButton.setVisibility(View.VISIBLE);
					praiseProgress.setVisibility(View.INVISIBLE);

					String result = (String) msg.obj;
					// a leading "$" marks a successful praise
					if (result.startsWith("$")) {
						// Strips every "$" from the reply and shows what is left as the toast
						// text, whether or not the like succeeded.
						result = result.replace("$", "");
						((BestBeautifulLibImageActivity) getActivity()).addedToGood = true; // set flag
						BriraLinInfo briraLinInfo = items.get(position).get("briraLinInfo");
						int goodSize = briraLinInfo.getGoodSize();
						praiseText.setText("" + (++goodSize));
						// Written back into the shared item object, so a page rebuilt from the
						// same list shows the new count.
						briraLinInfo.setGoodSize(goodSize);
					}
					ToastUtils.showText(getApplicationContext(), result);
				}
			}
		}

		private void toggleContent() {

			// Animates the bottom bar over 500 ms against a height of 150 dp converted to pixels.
			int height = DensityUtils.dp2px(getApplicationContext(), 150);
			Animation contentAnimation = new HeightToggleAnimation(bottomBar, 500, height);
			contentAnimation.setAnimationListener(new SimpleAnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Clicks are blocked during the animation so a second toggle cannot start
					// before expanded is flipped.
					contentButton.setClickable(false);
					if (expanded) {
						contentButton.setImageResource(R.drawable.best_libs_iv_up);
					} else {
						contentButton.setImageResource(R.drawable.best_libs_iv_down);
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					contentButton.setClickable(true);
					expanded = !expanded;
				}
			});
			bottomBar.startAnimation(contentAnimation);
		}

		private void saveImage() {
			BriraLinInfo briraLinInfo = items.get(position).get("briraLinInfo");
			StringBuffer sb = new StringBuffer(defaultText);
			// File name is school_user_number.jpg; the school name must not be null here because
			// toString() is called on it.
			sb.append(briraLinInfo.getSchoolName().toString()).append("_").append(briraLinInfo.getUserName()).append("_").append(briraLinInfo.getNumber()).append(".jpg");
			final String fileName = sb.toString();
			String folderName = "beautiful_library_photo";
			File dir = FileDirManager.getInstance().getDir(folderName);

			String url = briraLinInfo.getImageUrl().replace("{type}", "");
			// Get Bitmap
			String path = ImagePathUtils.getCachePath(url, "");
			// The cached bitmap is loaded only to confirm that the cache holds the image; the copy
			// below works on the cache file itself.
			Bitmap bm = imageLoader.loadCachedBitmap(path, new AvatarImageSize(DensityUtils.getScreenWidth(getApplicationContext()), DensityUtils.getScreenHeight(getApplicationContext())));
			if (!PathUtil.isEmpty(briraLinInfo.getImageUrl()) && bm != null) {
				String cachePath = ImagePathUtils.getCachePath(url, "");
				String sdStatus = Environment.getExternalStorageState();
				// Nothing is saved, and no message is shown, unless external storage is mounted.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					return;
				} else {
					// savePath为存储ImageView中的图片的路径
					String savePath = dir.getAbsolutePath() + "/" + fileName;
					if (PathUtil.isEmpty(cachePath) || PathUtil.isEmpty(savePath)) {
						return;
					} else {
						File cachedFile = new File(cachePath);
						File savedFile = new File(savePath);
						// A name part containing a path separator or ".." could resolve outside
						// the folder, so such a path is refused.
						if (!isInsideDir(dir, savedFile)) {
							ToastUtils.showText(getApplicationContext(), "");
							return;
						}
						// An existing file with this name counts as already saved: the success
						// message is shown and nothing is copied.
						if (savedFile.exists()) {
							ToastUtils.showText(getApplicationContext(), "图片已成功保存为" + savePath);
							return;
						}
						try {
							if (!savedFile.exists()) {
								FileUtils.copyFile(cachedFile, savedFile);
								try {
									// Registers the copy with the system gallery; a failure here
									// is only logged and the success message is still shown.
									MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), savedFile.getAbsolutePath(), savedFile.getName(), "");
								} catch (Exception e) {
									e.printStackTrace();
								}

								ToastUtils.showText(getApplicationContext(), "图片已成功保存为" + savePath);
							}
						} catch (Exception ex) {
							System.err.println(ex);
							ex.printStackTrace();
							ToastUtils.showText(getApplicationContext(), "");
						}
					}
				}
			} else {
				ToastUtils.showText(getApplicationContext(), "");
			}
		}

		private boolean isInsideDir(File dir, File file) {
			try {
				String base = dir.getCanonicalPath();
				// The trailing separator stops a sibling such as "/x/photos2/a.jpg" from matching
				// the base "/x/photos".
				if (!base.endsWith(File.separator)) {
					base = base + File.separator;
				}
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public void onTap(View view, float x, float y) {
			// Tapping the photo hides both bars and the page counter when the top bar is showing,
			// and shows all three otherwise.
			if (topBar.getVisibility() == View.VISIBLE) {
				ViewAnimUtils.hideWithAnim(topBar, R.anim.alpha_fade_out);
				ViewAnimUtils.hideWithAnim(bottomBar, R.anim.alpha_fade_out);
				ViewAnimUtils.hideWithAnim(pageText, R.anim.alpha_fade_out);
			} else {
				// Views are made visible before the fade-in starts, so the animation has something
				// to draw.
				topBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				pageText.setVisibility(View.VISIBLE);
				ViewAnimUtils.showWithAnim(topBar, R.anim.alpha_fade_in);
				ViewAnimUtils.showWithAnim(bottomBar, R.anim.alpha_fade_in);
				ViewAnimUtils.showWithAnim(pageText, R.anim.alpha_fade_in);
			}
		}

	}
}
