/*
 * Shows a ranked list of entries as horizontally paged cards, each with an image or text, a like
 * count, a user name and a school name. A worker thread fetches the first page of rankings and
 * posts it to the UI handler. The handler appends the result to the shared static list, or
 * replaces its content, then rebuilds the pages and caches medium images to disk. The static list
 * is also read by the static page fragment, passed to the bound image service, and reordered when
 * the detail screen reports a like. Order matters: onCreateView creates the list and views,
 * onActivityCreated starts the load and binds the service, onDestroyView stops the thread, and
 * onDestroy unbinds and clears the list.
 */
package app.briralin.ranking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.bestbeautiful.BriraLinInfo;
import com.elnoren.mobile.bestbeautiful.ui.BestBeautifulLibImageActivity;
import com.elnoren.mobile.bestbeautiful.ui.BestBeautifulLibImageService;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.android.common.utils.NetworkUtils;
import d.g.i.f.e.ApiUrls;
import app.client.core.bestlibs.BestLibsDataLoader;
import app.client.core.loadstate.LoadStateFragment;
import app.client.core.loadstate.LoadStateHelper;
import app.common.cache.CachePaths;
import app.common.image.loader.ImageLoadListener;
import app.common.image.loader.ImageLoader;
import app.common.image.loader.ImageSize;
import app.mobile.common.util.BitmapUtils;
import app.common.util.DisplayUtils;
import app.common.util.PathUtils;
import app.base.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class BriraLinRankingFragment2 extends Fragment implements LoadStateHelper.OnRetryListener {
	
	/**
	 * Tag passed both to the image service and to the detail activity as the "from" extra.
	 */
	public static final String FROM_RANKING = "ranking";
	/**
	 * Only message code the handler acts on; setStopped removes every pending message with this
	 * code.
	 */
	public static final int MSG_LOAD = 0;
	/**
	 * Static so the static nested page fragment can read it; null until onCreateView first runs,
	 * replaced on each onCreateView, cleared in onDestroy.
	 */
	public static List<Map<String, BriraLinInfo>> rankingList = null;
	/**
	 * Set in onActivityCreated, in pixels: for a 1080 px screen at 3 px per dp, pageWidth is 720,
	 * pageStartX is 180 and pageEndX is 900.
	 */
	public static int pageWidth, pageStartX, pageEndX;
	public static final String SIZE_MID = "mid";
	
	/**
	 * Item count requested; the load always asks for page 1 with this size.
	 */
	public final int pageSize = 15;
	/**
	 * Index of the selected page, kept by onPageSelected and the arrow methods and sent as
	 * "position" when a card is tapped.
	 */
	public int currentNum = 0;
	public LoadStateFragment loadStateView;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public final int initialPage = 0;
	/**
	 * Width in dp, used for the decode size of card images and for pageWidth.
	 */
	public final int maxImageWidth = 240;
	
	public RankingPagerAdapter rankingAdapter;
	public RankingServiceConnection serviceConnection;
	public BestBeautifulLibImageService.ServiceBinder serviceBinder;
	public ViewPager viewPager;
	public RelativeLayout pagerLayout;
	public ImageView previousButton, nextButton; 
	public TextView progressText;
	public RankingLoadThread loadThread;
	public NBSTraceUnit _nbs_trace;
	
	/**
	 * arg1 picks the mode: 0 appends a first load and drives the load state view, 1 replaces the
	 * list content after a reload.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_LOAD) {
				@SuppressWarnings("unchecked")
				List<Map<String, BriraLinInfo>> newList = (List<Map<String, BriraLinInfo>>) msg.obj;
				int loadType = msg.arg1;
				if (loadType == 0) {
					if (newList != null && newList.size() > 0) {
						// Re-initialising the load state view takes down the loading or error
						// display once data exists.
						loadStateView.init(getChildFragmentManager());
						getRankingList().addAll(newList);
						rankingAdapter.notifyDataSetChanged();
						// The thread's own result list is emptied after its items are copied into
						// the shared list.
						newList.clear();
					} else {
						// An empty or failed first load shows a retry error, with an extra
						// no-network line when the network is down.
						if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
							loadStateView.showError(getString(R.string.retry_load), 0);
						} else {
							loadStateView.showError(getString(R.string.message_no_network)
									+ "\n" + getString(R.string.retry_load), 0);
						}
					}
					// Runs after an error too, so existing items still get the counter, the next
					// arrow and the image caching.
					if (getRankingList().size() > 0) {
						progressText.setText("1/" + getRankingList().size());
						progressText.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
						downloadImages();
					}
				} else {
					// An empty replace result leaves the current list as it was.
					if (newList != null && newList.size() > 0) {
						getRankingList().clear();
						getRankingList().addAll(newList);
						newList.clear();
						rankingAdapter.notifyDataSetChanged();
						// Keeps the reader on the same index after the content is swapped.
						viewPager.setCurrentItem(currentNum);
						downloadImages();
					}
				}
			}
		}
	};
	
	public class RankingLoadThread extends Thread {
		/**
		 * Read and written under the thread's own lock, together with the send in run.
		 */
		public boolean stopped = false;
		public boolean replaceMode = false;

		public RankingLoadThread(boolean replaceMode) {
			this.replaceMode = replaceMode;
		}

		// Under the thread's lock with the check and send in run, so a stopped thread's result is
		// never handled: one already sent is taken off the queue here.
		public synchronized void setStopped(boolean stopped) {
			this.stopped = stopped;
			uiHandler.removeMessages(MSG_LOAD);
		}
		
		/**
		 * The download blocks on this worker thread; only the check and send are locked, so
		 * setStopped never waits for the network.
		 */
		public void run() {
			ArrayList<Map<String, BriraLinInfo>> result = new ArrayList<Map<String, BriraLinInfo>>();
			String url = String.format(ApiUrls.URL_BEST_LIBS_RANKING, 1, pageSize);
			BestLibsDataLoader.load(url, result);
			synchronized (this) {
				if (stopped) {
					return;
				}
				// The mode goes into both arg1 and arg2; the handler reads only arg1.
				int loadType = 0;
				if (replaceMode) {
					loadType = 1;
				}
				uiHandler.obtainMessage(MSG_LOAD, loadType, loadType, result)
						.sendToTarget();
			}
		}
	};
	
	/**
	 * On connect, hands the service the shared list as it stands at that moment, under the ranking
	 * tag.
	 */
	public class RankingServiceConnection implements ServiceConnection {
		public RankingServiceConnection() {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBinder = (BestBeautifulLibImageService.ServiceBinder) service;
			serviceBinder.loadItems(FROM_RANKING, getRankingList());
		}

		/**
		 * Disconnection keeps the old binder reference.
		 */
		public void onServiceDisconnected(ComponentName name) {
			
		}
	};
	
	/**
	 * Builds each card as a plain inflated view instead of a fragment.
	 */
	public class RankingPagerAdapter extends PagerAdapter {

		public RankingPagerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return getRankingList().size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so new data, reordering and freshly cached images all show.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View layout = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_item_image2, null);
			imageView = layout.findViewById(R.id.img_list_item);
			goodCountText = layout.findViewById(R.id.tvGood);
			userNameText = layout.findViewById(R.id.tvUserName);
			schoolNameText = layout.findViewById(R.id.tvSchoolName);
			centerText = layout.findViewById(R.id.tvCenter);
			
			bindPage(position);

			((ViewPager) container).addView(layout, 0);
			
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 NBSActionInstrumentation.onClickEventEnter(v, this);
					 Intent intent = new Intent(getActivity(),BestBeautifulLibImageActivity.class);
					 // Sends the selected index, not this page's position; the two match when the
					 // tapped card is the current one.
					 intent.putExtra("position", currentNum);
					 intent.putExtra("from", FROM_RANKING);
					 startActivityForResult(intent, 0);
					 getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					 NBSActionInstrumentation.onClickEventExit();
				}
			});
			
			return layout;
		}
		
		public ImageView imageView;
		public TextView goodCountText, userNameText, schoolNameText, centerText;
		
		/**
		 * Fills the view fields for one position. The image is read only from the disk cache, so a
		 * card whose image is not saved yet stays empty until downloadImages saves it and triggers
		 * a rebuild.
		 */
		private void bindPage(int position) {
			if(getRankingList().size() <= 0)
				return;
			Map<String, BriraLinInfo> mapModel = getRankingList().get(position);
			BriraLinInfo info = mapModel.get("briraLinInfo");
			if (!StringUtils.isEmpty(info.getImageUrl())) {
				// The "{type}" placeholder is filled with the medium size the same way
				// downloadImages does, so both compute the same cache path.
				String imgPath = CachePaths.getImagePath(info.getImageUrl().replace("{type}", SIZE_MID), SIZE_MID);
				// Decodes to at most 240 by 360 dp, converted to pixels for this screen.
				ImageSize smallestDisplaySize = new ImageSize(DisplayUtils.dp2px(getActivity(), maxImageWidth), DisplayUtils.dp2px(getActivity(), 360));
				Bitmap image = imageLoader.getBitmap(imgPath, smallestDisplaySize);
				if(image != null) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageBitmap(image);
				}
			} else {
				// Text in the centre shows only for entries without an image URL.
				if(!StringUtils.isEmpty(info.getContent())) {
					centerText.setText(info.getContent());
					centerText.setVisibility(View.VISIBLE);
				}
			}
			String goodCount = info.getGoodSize() + "";
			goodCountText.setText(goodCount);
			if(!StringUtils.isEmpty(info.getUserName())) {
				userNameText.setText(info.getUserName());
			}
			if(!StringUtils.isEmpty(info.getSchoolName())) {
				schoolNameText.setText(info.getSchoolName());
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
	
	/**
	 * Fragment-based pager adapter: each page is a new RankingImageFragment that gets only its
	 * position as an argument and reads the static list itself.
	 */
	public class RankingFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public RankingFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return getRankingList().size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new RankingImageFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			fragment.setArguments(args);
			return fragment;
		}
	}
	
	@NBSInstrumented
	public static class RankingImageFragment extends Fragment {

		public NBSTraceUnit _nbs_trace;

		public int position;
		public ImageLoader imageLoader = ImageLoader.getInstance();
		public ImageView imageView;
		public TextView goodCountText, userNameText, schoolNameText, centerText;
		public View itemView;
		
		public RankingImageFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			NBSTraceEngine.startTracingInFragment(RankingImageFragment.class.getName());
			super.onCreate(savedInstanceState);
			NBSFragmentSession.fragmentOnCreateEnd(RankingImageFragment.class.getName());
		}

		/**
		 * Runs after onCreateView, so position and the view fields are already set; the image is
		 * decoded without a size limit.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if(getRankingList().size() <= 0)
				return;
			BriraLinInfo info = getRankingList().get(position).get("briraLinInfo");
			if (!StringUtils.isEmpty(info.getImageUrl())) {
				String imgPath = CachePaths.getImagePath(info.getImageUrl().replace("{type}", SIZE_MID), SIZE_MID);
				Bitmap image = imageLoader.getBitmap(imgPath);
				if(image != null) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageBitmap(image);
				}
			} else {
				if(!StringUtils.isEmpty(info.getContent())) {
					centerText.setText(info.getContent());
					centerText.setVisibility(View.VISIBLE);
				}
			}
			String goodCount = info.getGoodSize() + "";
			goodCountText.setText(goodCount);
			if(!StringUtils.isEmpty(info.getUserName())) {
				userNameText.setText(info.getUserName());
			}
			if(!StringUtils.isEmpty(info.getSchoolName())) {
				schoolNameText.setText(info.getSchoolName());
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			NBSFragmentSession.fragmentOnCreateViewBegin(RankingImageFragment.class.getName(),
					"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2$BriraLinRankingImgFragment", container);
			// Position comes from the argument bundle set in getItem.
			position = getArguments().getInt("position");
			itemView = inflater.inflate(R.layout.list_item_image2, null);
			imageView = itemView.findViewById(R.id.img_list_item);
			goodCountText = itemView.findViewById(R.id.tvGood);
			userNameText = itemView.findViewById(R.id.tvUserName);
			schoolNameText = itemView.findViewById(R.id.tvSchoolName);
			centerText = itemView.findViewById(R.id.tvCenter);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 NBSActionInstrumentation.onClickEventEnter(v, this);
					 Intent intent = new Intent(getActivity(),BestBeautifulLibImageActivity.class);
					 // A tap sends this page's own position, unlike the view adapter, which sends
					 // the selected index.
					 intent.putExtra("position", position);
					 intent.putExtra("from", FROM_RANKING);
					 startActivityForResult(intent, 0);
					 getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					 NBSActionInstrumentation.onClickEventExit();
				}
			});
			
			NBSFragmentSession.fragmentOnCreateViewEnd(RankingImageFragment.class.getName(),
					"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2$BriraLinRankingImgFragment");
			return itemView;
		}

		@Override
		public void onPause() {
			NBSFragmentSession.getInstance().fragmentSessionPause(RankingImageFragment.class.getName(), isVisible());
			super.onPause();
		}

		@Override
		public void onResume() {
			NBSFragmentSession.fragmentSessionResumeBegin(RankingImageFragment.class.getName(),
					"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2$BriraLinRankingImgFragment");
			super.onResume();
			NBSFragmentSession.fragmentSessionResumeEnd(RankingImageFragment.class.getName(),
					"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2$BriraLinRankingImgFragment");
		}

		@Override
		public void onStart() {
			NBSFragmentSession.getInstance().fragmentSessionStarted(RankingImageFragment.class.getName(),
					"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2$BriraLinRankingImgFragment");
			super.onStart();
			NBSFragmentSession.fragmentStartEnd(RankingImageFragment.class.getName(),
					"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2$BriraLinRankingImgFragment");
		}
	}
	
	public static BriraLinRankingFragment2 newInstance() {
		BriraLinRankingFragment2 fragment = new BriraLinRankingFragment2();
		return fragment;
	}
	
	public static List<Map<String, BriraLinInfo>> getRankingList() {
		return rankingList;
	}
	
	/**
	 * Stops the thread, which also drops any result it already posted, and forgets it.
	 */
	private void releaseLoadThread() {
		if (loadThread != null) {
			loadThread.setStopped(true);
			loadThread = null;
		}
	}
	
	// Caches the medium-size images that are not on disk yet
	private void downloadImages() {
		// Loops over every entry; each missing file starts its own asynchronous load.
		if(rankingList.size() <= 0)
			return;
		for(int i=0; i<rankingList.size(); i++) {
			Map<String, BriraLinInfo> mapModel = rankingList.get(i);
			BriraLinInfo libsInfo = mapModel.get("briraLinInfo");
			String imageUrl = libsInfo.getImageUrl();
			if(!StringUtils.isEmpty(imageUrl)) {
				imageUrl = imageUrl.replace("{type}", SIZE_MID);
				final String path = CachePaths.getImagePath(imageUrl, SIZE_MID);
				// Entries with no usable cache path are skipped.
				if (PathUtils.isBlank(path)) {
					continue;
				}
				File file = new File(path);
				if (file.exists()) {
					continue;
				}
				// When an image arrives it is written to the path that bindPage reads; the rebuild
				// that follows shows it.
				imageLoader.loadImage(imageUrl, new ImageLoadListener(){
					@Override
					public void onComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(loadedImage != null) {
							BitmapUtils.save(loadedImage, path);
							rankingAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Stops any running thread before starting the new one, so only the newest thread's result
	 * reaches the handler.
	 */
	private void loadRankings(boolean replace) {
		if (loadThread != null) {
			loadThread.setStopped(true);
		}
		loadThread = new RankingLoadThread(replace);
		loadThread.start();
	}
	
	/**
	 * Example: currentNum 2 with 10 items shows "3/10".
	 */
	public void refreshView() {
		if(rankingAdapter != null) {
			rankingAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(currentNum);
			progressText.setText(currentNum+1 + "/" + rankingList.size());
		}
	}
	
	/**
	 * Does nothing on the first page; the arrow's visibility is updated by onPageSelected.
	 */
	public void previousPage() {
		if(currentNum > 0) {
			currentNum--;
			viewPager.setCurrentItem(currentNum, true);
		}
	}
	
	public void nextPage() {
		// Example: with 5 items and currentNum 4 the page stays; an empty list never moves.
		if(rankingList.size() > 0 && currentNum < rankingList.size() - 1) {
			currentNum++;
			viewPager.setCurrentItem(currentNum, true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(BriraLinRankingFragment2.class.getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(BriraLinRankingFragment2.class.getName());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(BriraLinRankingFragment2.class.getName(),
				"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2", container);
		// Each new view gets a new empty list, so the list held by an earlier service binding is
		// no longer the shared one.
		rankingList = new ArrayList<Map<String, BriraLinInfo>>();
		View layout = inflater.inflate(R.layout.best_beautiful_libs_ranking2, null);
		pagerLayout = layout.findViewById(R.id.pagerLayout);
		viewPager = layout.findViewById(R.id.mViewPager);
		previousButton = layout.findViewById(R.id.ivPrevious);
		nextButton = layout.findViewById(com.fanzhou.R.id.ivNext);
		progressText = layout.findViewById(R.id.tvProgress);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousPage();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
		rankingAdapter = new RankingPagerAdapter();
		viewPager.setAdapter(rankingAdapter);
		// Keeps up to three pages on each side alive, with a 15 dp gap between cards.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin(DisplayUtils.dp2px(getActivity(), 15));
		// Touches on the surrounding layout are forwarded to the pager, so a swipe beside the card
		// still turns pages.
		pagerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Redraws the container during a scroll so the area around the card follows the
				// moving pages.
				if(pagerLayout != null) {
					pagerLayout.invalidate();
				}
			}

			@Override
			public void onPageSelected(int position) {
				NBSActionInstrumentation.onPageSelectedEnter(position, this);
				currentNum = position;
				progressText.setText(position+1 + "/" + getRankingList().size());
				// Hides the previous arrow on the first page and the next arrow on the last page.
				previousButton.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
				nextButton.setVisibility((position == getRankingList().size() - 1) ? View.INVISIBLE : View.VISIBLE);
				NBSActionInstrumentation.onPageSelectedExit();
			}
		});
		NBSFragmentSession.fragmentOnCreateViewEnd(BriraLinRankingFragment2.class.getName(),
				"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2");
		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the loading and error states in the child container; a retry there calls onRetry.
		loadStateView = (LoadStateFragment) LoadStateHelper.attach(this, getChildFragmentManager(), R.id.loadStateContainer);
		// The first load runs in append mode.
		loadRankings(false);
		pageWidth = DisplayUtils.dp2px(getActivity(), maxImageWidth);
		int screenWidth = DisplayUtils.getScreenWidth(getActivity());
		pageStartX = (screenWidth - pageWidth) / 2;
		pageEndX = pageStartX + pageWidth;
		// A view made again binds anew, for its new list; the binding of the view before it ends.
		if (serviceConnection != null) {
			getActivity().unbindService(serviceConnection);
		}
		serviceConnection = new RankingServiceConnection();
		getActivity().bindService(
				new Intent(getActivity(), BestBeautifulLibImageService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(BriraLinRankingFragment2.class.getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(BriraLinRankingFragment2.class.getName(),
				"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(BriraLinRankingFragment2.class.getName(),
				"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(BriraLinRankingFragment2.class.getName(),
				"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(BriraLinRankingFragment2.class.getName(),
				"com.elnoren.mobile.bestbeautiful.ui.BriraLinRankingFragment2");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the binding made in onActivityCreated.
		getActivity().unbindService(serviceConnection);
		// Empties the shared static list that every page reads.
		getRankingList().clear();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the thread with the view, so no result is handled against destroyed views.
		releaseLoadThread();
	}

	@Override
	public void onRetry() {
		loadStateView.showLoading(null, 0);
		releaseLoadThread();
		loadRankings(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		int position = data.getIntExtra("position", currentNum);
		boolean addToGood = data.getBooleanExtra("addToGood", false);
		int targetPosition = -1;
		if(addToGood) {
			// Move the liked item in front of the first item with fewer likes
			if(position > 0) {
				int goodSize = getRankingList().get(position).get("briraLinInfo").getGoodSize();
				for(int i=0; i<position; i++) {
					int curGoodSize = getRankingList().get(i).get("briraLinInfo").getGoodSize();
					if(curGoodSize < goodSize) {
						targetPosition = i;
						break;
					}
				}
				if(targetPosition > -1) {
					Map<String, BriraLinInfo> mapModel = getRankingList().remove(position);
					getRankingList().add(targetPosition, mapModel);
				}
			}
			// Rebuilds the pages after any like, even without a move, so the new count shows.
			rankingAdapter.notifyDataSetChanged();
		}
		if(targetPosition > -1) {
			viewPager.setCurrentItem(targetPosition);
		} else {
			viewPager.setCurrentItem(position);
		}
	}
	
	/**
	 * Fetches again in replace mode; nothing happens before onCreateView has created the list.
	 */
	public void reload(int position) {
		if(rankingList != null) {
			loadRankings(true);
		}
	}
}
