/*
 * A progress dialog that downloads each prize's icon into the app's files directory before the
 * caller goes on. setListeners starts an IconDownloader thread. The thread walks the prizes in
 * order, retries the current icon after a failure, and posts progress to the UI thread. It ends by
 * dismissing the dialog and calling onSuccess, or calling onFailure after repeated failures.
 * Cancel sets a volatile flag that the thread checks between icons, dismisses the dialog and
 * finishes the activity. A static block creates the icon directory when the class loads.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.bean.PrizeGoodsBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import app.core.dialog.BaseDialog2;

public class PrizeIconDialog extends BaseDialog2 {

	public ProgressBar progressBar;

	public TextView cancelView;

	public List<PrizeGoodsBean> prizes;

	/**
	 * Resolved once per class load from the application context.
	 */
	public static File iconDir = new File(MyApp.getContext().getFilesDir(), "prize/icon");

	public PrizeIconListener listener;

	public PrizeIconDialog(Context context, List<PrizeGoodsBean> prizes, PrizeIconListener listener) {
		super(context);
		this.prizes = prizes;
		this.listener = listener;
	}

	public IconDownloader downloadThread;

	public final void setProgress(final int progress) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The maximum is reset on each update. For example, 3 of 5 icons done shows 3/5.
				progressBar.setMax(prizes.size());
				progressBar.setProgress(progress);
			}
		});
	}

	public final void dismissOnUiThread() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_prepare_prize_icon;
	}

	@Override
	public void initViews() {
		progressBar = findViewById(R.id.ProgressBar_progress);
		cancelView = findViewById(R.id.TextView_cancel);
	}

	@Override
	public void setListeners() {
		downloadThread = new IconDownloader();
		downloadThread.start();

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is only read at the top of the next loop pass, so a download already
				// running finishes first. Once the thread returns there, neither listener method
				// is called.
				downloadThread.setCancelled(true);
				dismiss();
				((Activity) context).finish();
			}
		});
	}

	public class IconDownloader extends Thread {

		/**
		 * volatile so the UI thread's write is seen by the downloader thread.
		 */
		public volatile boolean cancelled;

		@Override
		public void run() {
			super.run();
			int progress = 0;
			int failCount = 0;
			// progress is both the index of the next prize and the count of finished icons. It
			// only advances on success, so a failure retries the same prize.
			while (progress < prizes.size()) {
				if (cancelled) {
					return;
				}
				PrizeGoodsBean prizeBean = prizes.get(progress);
				try {
					downloadIcon(prizeBean.getIcon(), getIconFile(prizeBean));
					progress++;
					failCount = 0;
				} catch (Exception e) {
					e.printStackTrace();
					// This counts consecutive failures on the current icon, since a success resets
					// it. For example, three failures then a success start the next icon at zero.
					failCount++;
					// give up after more than three failed attempts on the same icon
					if (failCount > 3) {
						// Runs on the downloader thread, not the UI thread.
						listener.onFailure();
						dismissDialog(PrizeIconDialog.this);
						return;
					}
				}
				// Also posted after a failed attempt, which repeats the previous value.
				postProgress(PrizeIconDialog.this, progress);
			}
			dismissDialog(PrizeIconDialog.this);
			// Called on the background thread, possibly before the posted dismiss has run.
			listener.onSuccess();
		}

		public final void downloadIcon(String urlStr, File iconFile) throws Exception {
			URLConnection conn = new URL(urlStr).openConnection();
			conn.setConnectTimeout(5000);
			int fileLength = conn.getContentLength();
			conn.connect();
			InputStream in = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(in);
			try {
				FileOutputStream fos = new FileOutputStream(iconFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				try {
					// The buffer is a fifth of the reported length, with a floor of 1024 bytes. A
					// 20000-byte icon uses 4000 bytes. An unknown length of -1 uses 1024.
					byte[] buffer = new byte[Math.max(fileLength / 5, 1024)];
					int len = -1;
					while ((len = bis.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					bos.flush();
				} finally {
					bos.close();
					fos.close();
				}
			} finally {
				in.close();
				bis.close();
			}
		}

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}
	}

	public static void postProgress(PrizeIconDialog dialog, int progress) {
		// Both static helpers only forward to instance methods that post to the UI thread.
		dialog.setProgress(progress);
	}

	public static void dismissDialog(PrizeIconDialog dialog) {
		dialog.dismissOnUiThread();
	}

	@Override
	public DialogConfig createConfig() {
		DialogConfig dialogConfig = new DialogConfig();
		dialogConfig.setCancelable(false);
		dialogConfig.setCanceledOnTouchOutside(true);
		dialogConfig.setGravity(Gravity.CENTER);
		return dialogConfig;
	}

	public static File getIconFile(PrizeGoodsBean prizeBean) {
		// The file name is the bare prize id with no extension. For example, id 42 maps to
		// prize/icon/42.
		return new File(iconDir, "" + prizeBean.getId());
	}

	public interface PrizeIconListener {
		void onSuccess();

		void onFailure();
	}

	static {
		if (!iconDir.exists()) {
			// mkdirs also creates the "prize" parent when it is missing.
			iconDir.mkdirs();
		}

	}
}
