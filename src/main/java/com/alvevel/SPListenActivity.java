/*
 * Lets the user tick poems from a database-backed list grouped by grade, then plays each ticked
 * poem's MP3 asset in turn while showing that poem's text. onCreate loads every poem, builds the
 * grouped checkbox list, wires the buttons and starts a thread that posts to a main-thread Handler
 * every 50 ms so the seek bar follows playback. Ticking a box appends its poem to selectedPoems,
 * and playCurrentTrack and the completion listener read that list under its lock to choose each
 * track. Every button except return also requests banner, interstitial and native ads, and finish
 * and onDestroy release the player and stop the ticker.
 */
package com.alvevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

public class SPListenActivity extends Activity
{
	/**
	 * Tag used by every Log.i call from the ad listeners.
	 */
	String logTag = SPFillActivity.class.getSimpleName();

	// 广点通横幅广告
	UnifiedBannerView bannerAdView;
	UnifiedInterstitialAD interstitialAd;
	ViewGroup adContainer;
	
	/**
	 * Native ad container, loader and current view; the view is kept so it can be destroyed when a
	 * newer ad arrives and in onDestroy.
	 */
	private ViewGroup nativeAdContainer;
	private NativeExpressAD nativeExpressAd;
	private NativeExpressADView nativeAdView;
	
	/**
	 * Set by the interstitial listener when an ad is received and cleared once showInterstitialAd
	 * shows it or a load fails.
	 */
	boolean adReady = false;

	ScrollView scrollView;

	int playMode = 1;
	int viewMode = 1; // 1: poem list; 2: current poem

	int[] backgroundIds = new int[] { R.drawable.tsbg2, R.drawable.tsbg3,
			R.drawable.tsbg5, R.drawable.tsbg8, R.drawable.tsbg9

	};
	TextView currentTrackView = null;
	TextView playlistView = null;

	/**
	 * Position in selectedPoems of the track now playing; playCurrentTrack resets it to 0 and the
	 * completion listener advances it.
	 */
	int trackIndex = 0;

	/**
	 * One player is reused for every track through reset(); finish and onDestroy release it and
	 * set the field to null.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * When true, the completion listener wraps from the last selected poem back to the first.
	 */
	boolean loopEnabled = true;
	Button pauseButton;
	Button clearButton;
	/**
	 * All poems kept after loading, in query order; buildPoemList makes one checkbox per entry.
	 */
	ArrayList<PoemItem> poems;
	ArrayList<CheckBox> checkBoxes;
	HashMap<String, LinearLayout> groupLayouts;
	/**
	 * Ticked poems in the order they were ticked, which is also the play order; guarded by its own
	 * monitor because the completion listener reads it.
	 */
	ArrayList<PoemItem> selectedPoems;
	/**
	 * Maps each checkbox back to its poem so one CheckedListener class serves every box.
	 */
	HashMap<CheckBox, PoemItem> checkBoxPoems;
	/**
	 * Titles kept in step with selectedPoems, used only for the playlist text.
	 */
	ArrayList<String> selectedTitles;

	LinearLayout poemContentLayout;
	LinearLayout poemListLayout;

	private SeekBar progressBar;

	/**
	 * Keeps the progress thread looping and lets the handler move the seek bar; it must be true
	 * before the thread starts or the loop exits at once.
	 */
	public Boolean playing = false;
	/**
	 * Set when a track is loaded and cleared by stop; seeking is ignored while it is false.
	 */
	boolean trackStarted = false;

	TextView titleView;
	TextView sourceView;
	TextView contentView;
	TextView authorHeaderView;
	TextView authorView;
	TextView annotationHeaderView;
	TextView annotationView;
	TextView translationHeaderView;
	TextView translationView;

	PoemItem currentPoem;

	Handler handler;
	Thread progressThread;

	Context context;

	// 字体尺寸
	int smallTextSize = 16;
	int spareTextSize = 15;
	int titleTextSize = 22;
	int contentTextSize = 20;
	int sourceTextSize = 15;
	int headerTextSize = 18;

	/**
	 * Adds or removes the box's poem and title as the box is ticked or unticked, then redraws the
	 * playlist line.
	 */
	class CheckedListener implements CompoundButton.OnCheckedChangeListener
	{

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			synchronized (selectedPoems)
			{
				if (isChecked)
				{
					selectedPoems.add(checkBoxPoems.get(buttonView));
					selectedTitles.add(checkBoxPoems.get(buttonView).getTitle());
				}
				else
				{
					selectedPoems.remove(checkBoxPoems.get(buttonView));
					// remove(String) drops only the first equal title, so of two poems sharing a
					// title one entry goes either way.
					selectedTitles
							.remove(checkBoxPoems.get(buttonView).getTitle());
				}
				updatePlaylistText();
			}
		}

	}

	/**
	 * Builds the header plus each title followed by " ; "; for titles A and B the text is
	 * "播放列表：\nA ; B ; ", and an empty selection leaves only the header.
	 */
	private void updatePlaylistText()
	{
		String listText = "播放列表："+"\n";
		for (int i = 0; i < selectedTitles.size(); i++)
		{
			listText += selectedTitles.get(i)+" ; ";
		}
		playlistView.setText(listText);

	}

	/**
	 * Always starts from the first selected poem: stops and resets the player, loads that poem's
	 * asset, sizes the seek bar to its duration, installs the completion listener that walks the
	 * rest of the list, then starts playback.
	 */
	public void playCurrentTrack() throws IOException
	{
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}

		// setDataSource needs a player in the idle state, which reset() gives whether it was
		// stopped, finished or never used.
		mediaPlayer.reset();
		trackStarted = true;

		String audioName = null;
		synchronized (selectedPoems)
		{
			// With nothing selected it returns here, after the reset and with trackStarted already
			// set.
			if (selectedPoems.size() == 0)
				return;
			audioName = selectedPoems.get(0).getOrigin();
			currentPoem = selectedPoems.get(0);
		}
		trackIndex = 0;
		currentTrackView.setText(getString(R.string.sp_listen_cur_music)
				+ currentPoem.getTitle());
		// The file name is the poem's origin plus ".mp3"; the descriptor's offset and length
		// select that asset's bytes.
		AssetFileDescriptor afd = getAssets().openFd(audioName + ".mp3");
		mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
				afd.getLength());
		afd.close();
		mediaPlayer.prepare();
		// Stored in the static field that setupSeekBar and the progress handler read.
		durationMs = mediaPlayer.getDuration();
		setupSeekBar();
		// A new listener replaces the previous one on every call, so only one chain of tracks
		// advances at a time.
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{

					public void onCompletion(MediaPlayer mp)
					{
						try
						{
							mp.reset();
							trackIndex = trackIndex + 1;
							synchronized (selectedPoems)
							{
								// With three selected poems, finishing the third makes trackIndex
								// 3; with looping it wraps to 0 and the first poem plays again,
								// otherwise 3 < 3 fails and nothing more starts.
								if (trackIndex >= selectedPoems.size())
								{
									if (loopEnabled)
									{
										trackIndex = 0;
									}
								}
								System.out.println("qj:posInMediaArr="
										+ trackIndex);
								if (trackIndex < selectedPoems.size())
								{
									String audioName = selectedPoems
											.get(trackIndex).getOrigin();
									currentPoem = selectedPoems.get(trackIndex);
									currentTrackView
											.setText(getString(R.string.sp_listen_cur_music)
													+ selectedPoems
															.get(trackIndex)
															.getTitle());
									AssetFileDescriptor afd = context
											.getAssets().openFd(
													audioName + ".mp3");
									mp.setDataSource(afd.getFileDescriptor(),
											afd.getStartOffset(), afd.getLength());
									afd.close();
									mp.prepare();
									durationMs = mp.getDuration();
									setupSeekBar();
									mp.start();
									// Redraws the screen for the new currentPoem, which in view
									// mode 2 rebuilds the poem text.
									refreshPlayback();
								}
							}
						}
						catch (Exception e)
						{
						}

					}

				});

		mediaPlayer.start();
	}

	/**
	 * Returns an index from 0 to backgroundIds.length - 1, here 0 to 4.
	 */
	private int randomBackgroundIndex()
	{
		Random r = new Random();
		return r.nextInt(backgroundIds.length);
	}

	/**
	 * Gives the main layout a random background, then rebuilds either the poem list (mode 1) or
	 * the current poem's text (mode 2).
	 */
	private void refreshPlayback()
	{
		LinearLayout mainLy = (LinearLayout) this
				.findViewById(R.id.sp_listen_all_mainLy);
		mainLy.setBackgroundResource(backgroundIds[this
				.randomBackgroundIndex()]);

		if (viewMode == 1)
		{
			buildPoemList();
		}
		else if (viewMode == 2)
		{
			showCurrentPoem();
		}
	}

	/**
	 * Reloads the current poem from the database by its id before drawing it, replacing
	 * currentPoem with the fresh row.
	 */
	private void showCurrentPoem()
	{
		loadPoemById(Integer.toString(this.currentPoem.getId()));
		showPoemContent();
	}

	/**
	 * Clears the list and rebuilds it: each new grade code gets a clickable header and a vertical
	 * group layout, and every poem adds a checkbox and a divider to the group made last. A poem
	 * therefore lands in its own group only while rows sharing a grade code arrive together.
	 */
	private void buildPoemList()
	{

		LinearLayout listView = (LinearLayout) this
				.findViewById(R.id.sp_listen_poem_list_ly);
		listView.removeAllViews();
		groupLayouts.clear();

		LinearLayout layout = null;

		System.out.println("poemList.size=" + poems.size());

		for (int i = 0; i < poems.size(); i++)
		{
			PoemItem poem = poems.get(i);
			// groupLayouts was cleared above, so this is true for the first poem and `layout` is
			// never null when the checkbox is added.
			if (!groupLayouts.containsKey(poem.getGradeCode()))
			{
				layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				TextView gradeTV = new TextView(this);
				groupLayouts.put(poem.getGradeCode(), layout);
				String gradeLabel = "";
				// Six codes have fixed labels; any other code gets the fallback label, and the
				// header's tag keeps the code itself.
				if (poem.gradeCode.equals("71"))
					gradeLabel = "初一上";
				else if (poem.gradeCode.equals("72"))
					gradeLabel = "初一下";
				else if (poem.gradeCode.equals("81"))
					gradeLabel = "初二上";
				else if (poem.gradeCode.equals("82"))
					gradeLabel = "初二下";
				else if (poem.gradeCode.equals("91"))
					gradeLabel = "初三上";
				else if (poem.gradeCode.equals("92"))
					gradeLabel = "初三下";
				else
					gradeLabel = "必背补充";

				gradeTV.setText(gradeLabel);
				gradeTV.setTag(poem.getGradeCode());
				View.OnClickListener listener = new View.OnClickListener()
				{
					public void onClick(View v)
					{							
						TextView tv = (TextView) v;
						String gradeCode = "";						
						// This mapping must stay the exact inverse of the code-to-label chain
						// above. The fallback label maps back to the code kept in the header's
						// tag.
						if (tv.getText().equals("初一上"))
							gradeCode = "71";
						else if (tv.getText().equals("初一下"))
							gradeCode = "72";
						else if (tv.getText().equals("初二上"))
							gradeCode = "81";
						else if (tv.getText().equals("初二下"))
							gradeCode = "82";
						else if (tv.getText().equals("初三上"))
							gradeCode = "91";
						else if (tv.getText().equals("初三下"))
							gradeCode = "92";
						else
							gradeCode = (String) tv.getTag();
						
						// Toggles only the clicked grade's group between shown and collapsed.
						LinearLayout layout = groupLayouts
								.get(gradeCode);
						if (layout.getVisibility() == View.VISIBLE)
						{
							layout.setVisibility(View.GONE);
						}
						else
						{
							layout.setVisibility(View.VISIBLE);
						}
					}
				};

				gradeTV.setOnClickListener(listener);
				gradeTV.setBackgroundColor(0x8F87CEFA);
				listView.addView(gradeTV);
				listView.addView(layout);

			}

			CheckBox box = new CheckBox(this);
			checkBoxes.add(box);
			checkBoxPoems.put(box, poem);
			box.setText(poem.getTitle());
			box.setTextSize(20);
			// Stripes alternate on the index across the whole list, not within each group.
			if (i % 2 == 0)
				box.setBackgroundColor(Color.parseColor("#8FB4CDCD"));
			// Listeners are attached before any box is ticked, so every tick passes through
			// CheckedListener.
			box.setOnCheckedChangeListener(new CheckedListener());
			layout.addView(box);

			// 加入分割线
			TextView tv = new TextView(this);
			tv.setHeight(1);
			tv.setBackgroundColor(0xFFA2B5CD);
			// The divider goes into the group under its poem, so it folds with the group.
			layout.addView(tv);

		}
	}

	// 从db文件定义的函数
	private void loadPoemsFromDb()
	{
		// Reads every StuPoem row ordered by grade; columns are read by position, some through
		// AppUtils.decryptDes and some as stored.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir()
				.toString() + "database/midstupm1.db3", null);

		Cursor c = db.rawQuery("select * from StuPoem order by grade", null);
		while (c.moveToNext())
		{
			PoemItem poem = new PoemItem();
			// 将从数据库读取的句子作为号 题目 作者 朝代 内容的次序
			poem.setId(c.getInt(0));
			poem.setTitle(AppUtils.decryptDes(c.getString(1)));
			poem.setAuthor(AppUtils.decryptDes(c.getString(2)));
			poem.setDynasty(AppUtils.decryptDes(c.getString(3)));
			poem.setContent(c.getString(4));
			poem.setCategory(AppUtils.decryptDes(c.getString(5)));
			poem.setAnalysis(AppUtils.decryptDes(c.getString(6)));
			poem.setAside(c.getString(7));
			poem.setExplanation(c.getString(8));
			poem.setOrigin(AppUtils.decryptDes(c.getString(9)));
			poem.setSummary(AppUtils.decryptDes(c.getString(10)));
			poem.setSource(c.getString(11));
			// Column 12 is skipped; the grade code comes from column 13.
			poem.setGradeCode(c.getString(13));
			// 没有音频的诗歌不加入列表
			if (!poem.getOrigin().equals("123"))
			{
				poems.add(poem);
			}
		}
		c.close();
		db.close();
	}

	// 从db文件定义的函数
	private void loadPoemById(String id)
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getFilesDir()
				.toString() + "database/midstupm1.db3", null);

		// The id comes from an int in showCurrentPoem, so the query text holds only digits.
		Cursor c = db.rawQuery("select * from StuPoem where id=" + id, null);
		while (c.moveToNext())
		{
			// Each matching row replaces currentPoem; if no row matches, the previous object
			// stays. The grade code is not read here.
			currentPoem = new PoemItem();
			// 将从数据库读取的句子作为号 题目 作者 朝代 内容的次序
			currentPoem.setId(c.getInt(0));
			currentPoem.setTitle(AppUtils.decryptDes(c.getString(1)));
			currentPoem.setAuthor(AppUtils.decryptDes(c.getString(2)));
			currentPoem.setDynasty(AppUtils.decryptDes(c.getString(3)));
			currentPoem.setContent(c.getString(4));
			currentPoem.setCategory(AppUtils.decryptDes(c.getString(5)));
			currentPoem.setAnalysis(AppUtils.decryptDes(c.getString(6)));
			currentPoem.setAside(c.getString(7));
			currentPoem.setExplanation(c.getString(8));
			currentPoem.setOrigin(AppUtils.decryptDes(c.getString(9)));
			currentPoem.setSummary(AppUtils.decryptDes(c.getString(10)));
			currentPoem.setSource(c.getString(11));
		}
		c.close();
		db.close();
	}
	
	/**
	 * Sets the range to the track's length in milliseconds and starts the thumb at the end until
	 * the handler's first update; releasing the thumb seeks to its position.
	 */
	public void setupSeekBar()
	{
		progressBar.setMax(durationMs);
		progressBar.setProgress(durationMs);
		progressBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{

					public void onStopTrackingTouch(SeekBar seekBar)
					{
						// A stopped player can neither pause nor seek, and a paused one stays
						// paused.
						if (!trackStarted)
							return;
						// The player is paused around seekTo and restarted only if it was playing,
						// so a paused track stays paused at the new point.
						boolean wasPlaying = mediaPlayer.isPlaying();
						if (wasPlaying)
							mediaPlayer.pause();
						mediaPlayer.seekTo(seekBar.getProgress());
						if (wasPlaying)
							mediaPlayer.start();
					}

					public void onStartTrackingTouch(SeekBar seekBar)
					{
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser)
					{
					}
				});
	}

	/**
	 * Stops the ticker and releases the player as the screen closes; onDestroy repeats the release
	 * only when the field is still set.
	 */
	@Override
	public void finish()
	{
		super.finish();
		this.playing = false;
		progressThread.interrupt();
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Static, so it is shared by all instances of this activity.
	 */
	private static int durationMs;

	/**
	 * Order matters here: the collections must exist before loadPoemsFromDb and refreshPlayback
	 * fill them, the handler before the thread that posts to it, and playing must be true before
	 * that thread starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pm_listen_layout);
		scrollView = (ScrollView) findViewById(R.id.sp_listen_scroll);
		showBannerAd(); // 加载并展示 Banner 广告
		// 加载插屏广告
		loadInterstitialAd();
		// 首先加载与展示原生模板广告
		nativeAdContainer = (ViewGroup) findViewById(R.id.sp_listen_ads_native_container); // 原生广告
		// 与原生广告位绑定的ViewGroup
		initNativeAd();
		// 请求获取广告，成功后会自动展示
		loadNativeAd(); // 加载并展示原生广告

		context = this;
		poems = new ArrayList<PoemItem>();
		checkBoxes = new ArrayList<CheckBox>();
		groupLayouts = new HashMap<String, LinearLayout>();
		selectedPoems = new ArrayList<PoemItem>();
		checkBoxPoems = new HashMap<CheckBox, PoemItem>();
		selectedTitles = new ArrayList<String>();

		mediaPlayer = new MediaPlayer();

		currentTrackView = (TextView) findViewById(R.id.sp_listen_curmusic_tv);
		currentTrackView.setText(getString(R.string.sp_listen_cur_music));
		playlistView=(TextView)findViewById(R.id.sp_listen_music_list_tv);
		progressBar = (SeekBar) findViewById(R.id.sp_listen_posBar);

		loadPoemsFromDb();

		poemContentLayout = (LinearLayout) findViewById(R.id.sp_listen_poem_content_ly);
		poemListLayout = (LinearLayout) findViewById(R.id.sp_listen_poem_list_ly);

		// Created on the main thread, so its messages run there and may touch the seek bar; it
		// only moves the thumb while the player is actually playing.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (playing)
				{
					if (mediaPlayer != null)
					{
						// A zero duration means no track has been prepared, so the thumb is left
						// alone.
						if (mediaPlayer.isPlaying()
								&& (durationMs) != 0)
						{
							progressBar
									.setProgress(mediaPlayer
											.getCurrentPosition());
						}
					}
					else
					{
						System.out.println("qj: mp is null");
					}

				}
				else
				{
					System.out.println("qj: isRunning is false");
				}
			}
		};

		// Posts an empty message every 50 ms until playing turns false or the thread is
		// interrupted; an interrupt during sleep ends it through the catch block.
		progressThread = new Thread()
		{
			public void run()
			{
				try
				{
					while (playing)
					{
						if (isInterrupted())
						{
							System.out.println("qj:t is interrupted");
							return;
						}
						Thread.sleep(50);
						handler.sendEmptyMessage(1);
					}
				}
				catch (Exception e)
				{
					System.out.println("qj:t throws an interrupted exception.");
					e.printStackTrace();
				}
			}
		};

		Button loopButton = (Button) findViewById(R.id.sp_listen_loop_btn);
		loopButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				showInterstitialAd();
				showBannerAd();
				loadNativeAd();
				
				// With no selection it shows an information dialog whose button only dismisses it.
				if (selectedPoems.size() == 0)
				{
					AlertDialog errorDialog = new AlertDialog.Builder(context)
							.create();
					errorDialog.setTitle("提示");
					errorDialog.setMessage("请先选择古诗再播放。");
					errorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"确定", new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dialog,
										int which)
								{
								}
							});
					errorDialog.show();
				}
				else
				{
					try
					{
						// Plays from the first selected poem, then switches to the poem view:
						// content shown, list hidden, pause shown, clear and fold hidden.
						playCurrentTrack();
						poemContentLayout.setVisibility(View.VISIBLE);
						poemListLayout.setVisibility(View.GONE);
						pauseButton.setVisibility(View.VISIBLE);
						clearButton.setVisibility(View.GONE);
						foldButton.setVisibility(View.GONE);
						// View mode stays 2 until the screen is rebuilt, so later track changes
						// redraw the poem text rather than the list.
						viewMode = 2;
						refreshPlayback();
					}
					catch (Exception e)
					{
					}
				}
			}

		});

		Button stopButton = (Button) findViewById(R.id.sp_listen_stop_btn);
		stopButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				showInterstitialAd();
				showBannerAd();
				loadNativeAd();
				
				try
				{
					if (mediaPlayer.isPlaying())
						mediaPlayer.stop();
					// Clearing the flag makes the seek bar ignore drags until a track is loaded
					// again.
					trackStarted = false;
					poemContentLayout.setVisibility(View.GONE);
					poemListLayout.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.GONE);
					clearButton.setVisibility(View.VISIBLE);
					foldButton.setVisibility(View.VISIBLE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		pauseButton = (Button) findViewById(R.id.sp_listen_pause_btn);
		pauseButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				showInterstitialAd();
				showBannerAd();
				loadNativeAd();
				
				Button btn = (Button) view;
				if (mediaPlayer != null)
				{
					// The button's own label holds the state: showing the pause text means
					// playing, so it pauses and swaps the label, and the other label resumes.
					if (btn.getText().equals(
							getString(R.string.sp_listen_pause)))
					{
						btn.setText(R.string.sp_listen_continue);
						mediaPlayer.pause();
					}
					else
					{
						btn.setText(R.string.sp_listen_pause);
						try
						{
							mediaPlayer.start();
						}
						catch (IllegalStateException e)
						{
							// 播放器处于不允许 start() 的状态时会抛出此异常
							e.printStackTrace();
						}
					}
				}
			}
		});
		pauseButton.setVisibility(View.GONE);

		clearButton = (Button) findViewById(R.id.sp_listen_clear_btn);
		// Stops and resets the player and empties selectedPoems, then unticks every box.
		clearButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				showInterstitialAd();
				showBannerAd();
				loadNativeAd();
				
				try
				{
					if (mediaPlayer.isPlaying())
						mediaPlayer.stop();
					mediaPlayer.reset();
					progressBar.setProgress(0);
					selectedPoems.clear();
					// Each setChecked(false) fires CheckedListener, which removes that title from
					// selectedTitles and redraws the playlist; its poem removal finds nothing, as
					// the list is already empty.
					for (int i = 0; i < checkBoxes.size(); i++)
					{
						checkBoxes.get(i).setChecked(false);
					}
					currentTrackView
							.setText(getString(R.string.sp_listen_cur_music));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

		});
		
		foldButton = (Button)this.findViewById(R.id.sp_listen_fold_btn);
		foldButton.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				showInterstitialAd();
				showBannerAd();
				loadNativeAd();
				
				Button btn = ((Button)v);
				
				// The label again holds the state: it decides whether all grade groups collapse or
				// all expand, then flips.
				if(btn.getText().equals(getString(R.string.sp_main_fold_close)))
				{
					for(LinearLayout layout:groupLayouts.values())
					{
						layout.setVisibility(View.GONE);
					}
					btn.setText(getString(R.string.sp_main_fold_open));
				}
				else
				{
					for(LinearLayout layout:groupLayouts.values())
					{
						layout.setVisibility(View.VISIBLE);
					}
					btn.setText(getString(R.string.sp_main_fold_close));
				}
				
			}
		});

		// 返回按钮
		Button returnButton = (Button) this.findViewById(R.id.sp_listen_rtn_btn);
		returnButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Returns the starting intent with RESULT_CANCELED before closing.
				Intent intent = getIntent();
				SPListenActivity.this.setResult(RESULT_CANCELED, intent);
				SPListenActivity.this.finish();
			}
		});

		refreshPlayback();

		playing = true;
		progressThread.start();
	}

	Button foldButton;


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(interstitialAd!=null)
			interstitialAd.destroy();
		if(bannerAdView!=null)
			bannerAdView.destroy();
		if(nativeAdView!=null)
			nativeAdView.destroy();
		// finish() has stopped these already, unless the screen is destroyed without it, as on
		// rotation.
		playing = false;
		// Stops the ticker and releases the player here too, since mediaPlayer is non-null only
		// when finish has not already released it.
		progressThread.interrupt();
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Adds a one-pixel coloured line to the given layout.
	 */
	public void addDivider(LinearLayout layout)
	{
		TextView tv = new TextView(this);
		tv.setHeight(1);
		tv.setBackgroundColor(0xFFA2B5CD);
		layout.addView(tv);
	}
	
	/**
	 * Rebuilds the poem view from currentPoem each time: title, author line, body text, then three
	 * headed sections filled from the dynasty, explanation and analysis fields.
	 */
	public void showPoemContent()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.sp_listen_poem_content_ly);
		layout.removeAllViews();

		addDivider(layout);

		titleView = new TextView(this);
		sourceView = new TextView(this);
		contentView = new TextView(this);
		authorHeaderView = new TextView(this);
		authorView = new TextView(this);
		annotationHeaderView = new TextView(this);
		annotationView = new TextView(this);
		translationHeaderView = new TextView(this);
		translationView = new TextView(this);

		contentView.setLineSpacing(0, 1.5f);

		int grayColor = Color.rgb(50, 50, 50);

		titleView.setTextColor(grayColor);
		sourceView.setTextColor(grayColor);
		contentView.setTextColor(grayColor);
		authorHeaderView.setTextColor(grayColor);
		authorView.setTextColor(grayColor);
		annotationHeaderView.setTextColor(grayColor);
		annotationView.setTextColor(grayColor);
		translationHeaderView.setTextColor(grayColor);
		translationView.setTextColor(grayColor);

		titleView.setGravity(Gravity.CENTER);		
		titleView.setTextSize(titleTextSize);
		titleView.setText(currentPoem.getTitle() + "\n");

		sourceView.setGravity(Gravity.RIGHT);

		sourceView.setTextSize(sourceTextSize);
		sourceView.append(currentPoem.getAuthor() + "\n");

		// A source value of "l" left-aligns the body; any other value centres it.
		if (currentPoem.getSource().equals("l"))
		{
			contentView.setGravity(Gravity.LEFT);
		}
		else
		{
			contentView.setGravity(Gravity.CENTER);
		}

		contentView.setTextSize(contentTextSize);

		// Splits the summary on newlines and trims each line, so leading spaces are dropped and
		// blank lines vanish because the tokenizer skips empty tokens.
		StringTokenizer tokenizer = new StringTokenizer(
				currentPoem.getSummary(), "\n");
		while (tokenizer.hasMoreTokens())
		{
			String line = tokenizer.nextToken().trim();
			contentView.append(line + "\n");
		}

		authorHeaderView.setGravity(Gravity.LEFT);	
		authorHeaderView.setTextSize(headerTextSize);
		authorHeaderView.append("\n作者简介"+ "\n");

		authorView.setTextSize(smallTextSize);
		authorView.append(currentPoem.getDynasty() + "\n");

		annotationHeaderView.setTextSize(headerTextSize);
		annotationHeaderView.append("\n注词释义"+"\n");

		annotationView.setTextSize(smallTextSize);
		annotationView.append(currentPoem.getExplanation() + "\n");

		translationHeaderView.setTextSize(headerTextSize);
		translationHeaderView.append("\n古诗今译"+"\n");

		translationView.setTextSize(smallTextSize);
		translationView.append(currentPoem.getAnalysis() + "\n");

		TextView tv1 = new TextView(this);
		tv1.setHeight(1);
		tv1.setBackgroundColor(0xFFBABABA);

		TextView tv2 = new TextView(this);
		tv2.setHeight(1);
		tv2.setBackgroundColor(0xFFB0E0E6);

		layout.addView(titleView);
		layout.addView(sourceView);
		layout.addView(contentView);

		layout.addView(tv1);
		layout.addView(authorHeaderView);
		layout.addView(authorView);
		layout.addView(tv2);

		layout.addView(annotationHeaderView);
		layout.addView(annotationView);

		layout.addView(translationHeaderView);
		layout.addView(translationView);
	}
	
	/**
	 * Creates the banner view once, adding it to its container with screen-width parameters, then
	 * requests a fresh banner on every call that passes the checks.
	 */
	private void showBannerAd() {
	    if (AppUtils.canShowAd() && AppUtils.getAdMode() == AdConfig.defaultAdMode) {
	      // 展示广告逻辑
	      // 拉取广告
	      if (this.bannerAdView == null) {
	        this.adContainer = (ViewGroup) this.findViewById(R.id.adLayout_sp_listen_gdt);
	        this.bannerAdView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID",
	            new UnifiedBannerADListener() {
	              @Override
	              public void onNoAD(AdError error) {
	                String msg =
	                    String.format(
	                        Locale.getDefault(),
	                        "onNoAD, error code: %d, error msg: %s",
	                        error.getErrorCode(),
	                        error.getErrorMsg());
	                Log.i(logTag, msg);
	              }

	              @Override
	              public void onADReceive() {
	                Log.i(logTag, "onADReceive");
	              }

	              @Override
	              public void onADExposure() {
	                Log.i(logTag, "onADExposure");
	              }

	              @Override
	              public void onADClosed() {
	                Log.i(logTag, "onADClosed");
	              }

	              @Override
	              public void onADClicked() {
	                Log.i(logTag, "onADClicked");
	              }

	              @Override
	              public void onADLeftApplication() {
	                Log.i(logTag, "onADLeftApplication");
	              }
	            });
	        this.adContainer.addView(this.bannerAdView, this.createBannerLayoutParams());
	      }

	      this.bannerAdView.loadAD();
	    }
	  }
	
	/**
	 * When AppUtils.isAdAvailable() holds, an ad that has been received is shown once and the flag
	 * cleared; otherwise a load is started unless one is already received, so a later press can
	 * show it.
	 */
	private void showInterstitialAd()
	{
		if(AppUtils.isEnabled())
		{	
			if(AppUtils.isAdAvailable())
			{
				if(AppUtils.getDefaultMode() == AdConfig.defaultAdMode)
				{
					if (this.adReady ) {						
						interstitialAd.show();
						adReady = false;
					}					
				}				
			}
			else 
			{
				if(AppUtils.getDefaultMode() == AdConfig.defaultAdMode)
				{
					if(!adReady) 
						interstitialAd.loadAD();
				}				
			}			
		}
	}

	/**
	 * Builds the interstitial only the first time and starts its first load; the listener keeps
	 * adReady in step with receive and no-ad results.
	 */
	private void loadInterstitialAd() {
	/*
	 *  如需监听广告状态变化，可以实现 UnifiedInterstitialADListener 接口。
	 */
	if(interstitialAd == null)  // single instance, load only once
	{
		interstitialAd = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() 
		{
		
		@Override
		public void onADReceive() 
		{
			adReady = true;
			Log.i(logTag, "receive spotad spotload=" +adReady);
		}
		
		@Override
		public void onVideoCached() 
		{
			Log.i(logTag, "onVideoCached");
		}
		
		@Override
		public void onNoAD(AdError error) 
		{
			adReady = false;
			String msg = String.format(Locale.getDefault(),"spotload=false onNoAD, error code: %d, error msg: %s",
				error.getErrorCode(), error.getErrorMsg());
			Log.i(logTag, msg);
		}
		
		@Override
		public void onADOpened() 
		{
			Log.i(logTag, "onADOpened");
		}
		
		@Override
		public void onADExposure() 
		{
			Log.i(logTag, "onADExposure");
		}
		
		
		@Override
		public void onADClosed() 
		{
			Log.i(logTag, "onADClosed");
		}
		
		@Override
		public void onADClicked() 
		{
			Log.i(logTag, "onADClicked");
		}
		
		@Override
		public void onADLeftApplication() 
		{
			Log.i(logTag, "onADLeftApplication");
		}

		@Override
		public void onRenderSuccess() {
		}

		@Override
		public void onRenderFail() {
		}
		
		});
		interstitialAd.loadAD();
	}			
	}

	/**
	 * Requests one native ad; the view appears through onADLoaded.
	 */
	private void loadNativeAd(){
		if (AppUtils.canShowAd()) {
			nativeExpressAd.loadAD(1);		
		}		
	}

	/**
	 * Requests ads as wide as the screen in pixels with automatic height, since the container has
	 * no measured width yet.
	 */
	private void initNativeAd() {
		nativeExpressAd = new NativeExpressAD(this, new ADSize(
				// 使用屏幕宽度请求广告（此时UI容器尚无宽度），高度设置为ADSize.AUTO_HEIGHT
				getResources().getDisplayMetrics().widthPixels, ADSize.AUTO_HEIGHT),
				"YOUR_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener()
				{
									  @Override                
									  public void onADLoaded(List<NativeExpressADView> adList) {
									   Log.i(logTag, "onADLoaded: " + adList.size());									   
									   // The previous ad view is destroyed and the container
									   // emptied before the first ad of the new list is added and
									   // rendered.
									   if (nativeAdView != null) {
										   nativeAdView.destroy();									   
									   }
									   
									   if( nativeAdContainer.getVisibility() != View.VISIBLE) {
											nativeAdContainer.setVisibility(View.VISIBLE);
										}
										if (nativeAdContainer.getChildCount() > 0) {
											nativeAdContainer.removeAllViews();
										}
										nativeAdView = adList.get(0);
										nativeAdContainer.addView(nativeAdView);
										// 调用render方法后sdk才会开始展示广告
										nativeAdView.render();
									  }                
									  @Override                
									  public void onRenderSuccess(NativeExpressADView adView) {
									   Log.i(logTag, "onRenderSuccess");
									  }                
									  @Override                
									  public void onRenderFail(NativeExpressADView adView) {
									   Log.i(logTag, "onRenderFail");         
									  }                
									  @Override                
									  public void onNoAD(AdError e) {
									  }                
									  @Override                
									  public void onADExposure(NativeExpressADView adView) {
									   Log.i(logTag, "onADExposure");
									  }                
									  @Override                
									  public void onADClosed(NativeExpressADView adView) {
									   Log.i(logTag, "onADClosed");
													  // 广告关闭后移除广告视图并隐藏容器
													  if (nativeAdContainer != null && nativeAdContainer.getChildCount() > 0) {
														  // Empties and hides the container after the ad is
														  // closed; a later load shows it again.
														  nativeAdContainer.removeAllViews();
														  nativeAdContainer.setVisibility(View.GONE);
													  }
									  }                
									  @Override                
									  public void onADLeftApplication(NativeExpressADView adView) {
									   Log.i(logTag, "onADLeftApplication");
									  }                
									  @Override                
									  public void onADClicked(NativeExpressADView adView) {
									   Log.i(logTag, "onADClicked");
									  }                                               });
			}

	/**
	 * A 1080-pixel-wide screen gives 1080 / 6.4 = 168.75, which rounds to a banner 169 pixels
	 * high.
	 */
	private FrameLayout.LayoutParams createBannerLayoutParams() {
	    // 横幅宽度为屏幕宽度，高度按 6.4:1 的宽高比计算
	    Point outSize = new Point();
	    this.getWindowManager().getDefaultDisplay().getSize(outSize);
	    return new FrameLayout.LayoutParams(outSize.x, Math.round(outSize.x / 6.4f));
	  }
}
