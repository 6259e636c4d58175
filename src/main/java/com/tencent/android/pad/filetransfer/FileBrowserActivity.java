/*
 * Lets the user browse the device file system in a list and checks a picked file before it is
 * sent. onCreate reads the isDownload extra and builds the nested adapter, which starts in the
 * QQdownload folder on external storage or at the root, and fills the list through showFiles.
 * Right after each listing the adapter moves currentDir to its parent, so the back key and any
 * later loadCurrentDir call show the next level up. checkSendable and canReadFile test a picked
 * file for size, emptiness and readability, and show toasts that explain a rejection.
 */
package com.tencent.android.pad.filetransfer;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.SizeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserActivity extends ImActivity {

	ListView listView;
	ImageView closeButton;
	FileListAdapter fileAdapter;
	/**
	 * Read once from the intent in onCreate, before the adapter is built, because the adapter
	 * constructor branches on it.
	 */
	boolean isDownload;
	TextView currentDirText;

	/**
	 * Lists absolute paths for the ListView. When the listing is not at the root, index 0 holds
	 * the parent-directory label instead of a path, and getView handles position 0 specially for
	 * it.
	 */
	class FileListAdapter extends BaseAdapter {
		final FileBrowserActivity activity = FileBrowserActivity.this;
		List<String> filePaths;
		/**
		 * True while the root is listed. At the root no parent entry is added, and the back key
		 * closes the activity.
		 */
		boolean atRoot = true;

		/**
		 * After loadCurrentDir this holds the parent of the directory on screen, not that
		 * directory. That is why the next loadCurrentDir call goes one level up.
		 */
		File currentDir;

		/**
		 * Writes to the activity's currentDirText, so it must run after onCreate has found that
		 * view.
		 */
		public FileListAdapter() {
			if (isDownload) {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				path += "/QQdownload";
				currentDir = new File(path);
				loadCurrentDir();
			} else {
				loadRootDir();
			}
		}

		/**
		 * Rebuilds the list from scratch. Directories are inserted at the front and files are
		 * appended, so folders come first, in the reverse of the order listFiles gave, and files
		 * follow in their given order. A null array, which listFiles returns for a missing or
		 * unreadable directory, gives an empty list.
		 */
		final void showFiles(File[] files) {
			filePaths = new ArrayList<String>();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						filePaths.add(0, file.getAbsolutePath());
					} else {
						filePaths.add(filePaths.size(), file.getAbsolutePath());
					}
				}
			}
			if (atRoot == false) {
				filePaths.add(0, getString(R.string.to_parent));
			}
			notifyDataSetChanged();
		}

		/**
		 * Example: with currentDir /sdcard/QQdownload this lists that folder, sets atRoot to false
		 * and adds the parent entry. It then leaves currentDir at /sdcard for the next call.
		 */
		final void loadCurrentDir() {
			atRoot = "/".equals(currentDir.getPath());
			currentDirText.setText(currentDir.getAbsolutePath());
			showFiles(currentDir.listFiles());
			currentDir = parentOf(currentDir);
		}

		/**
		 * Leaves currentDir untouched, so from the root the back key finishes the activity instead
		 * of navigating.
		 */
		private void loadRootDir() {
			atRoot = true;
			currentDirText.setText("/");
			showFiles(new File("/").listFiles());
		}

		@Override
		public int getCount() {
			return filePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return filePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View localView;
			if (convertView != null) {
				localView = convertView;
			} else {
				localView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.file_list_item, null);
			}
			// Rows alternate between two background selectors by even and odd position. The
			// background is set on every bind because a recycled view keeps its old one.
			if (position % 2 == 0) {
				localView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.s0_file_item_selector_w));
			} else {
				localView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.s0_file_item_selector_g));
			}
			ImageView itemIcon = (ImageView) localView
					.findViewById(R.id.file_browser_itemicon);
			ImageView arrowIcon = (ImageView) localView
					.findViewById(R.id.file_browser_expandicon);
			TextView itemName = (TextView) localView
					.findViewById(R.id.file_browser_itemname);

			itemName.setText(new File(getItem(position).toString()).getName());
			File file = new File(filePaths.get(position));
			// The parent entry gets the up icon and no arrow, and it cannot be long-clicked. Its
			// text is a label, not a real path.
			if (!atRoot && position == 0) {
				itemIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.s0_up_dir));
				localView.setLongClickable(false);
				arrowIcon.setVisibility(View.GONE);
			} else {
				// Only plain files can be long-clicked. Folders show the expand arrow.
				if (file.isDirectory()) {
					localView.setLongClickable(false);
					itemIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.s0_shoot_icon_folder));
					arrowIcon.setVisibility(View.VISIBLE);
				} else {
					localView.setLongClickable(true);
					arrowIcon.setVisibility(View.GONE);
					// The icon is picked from the MIME type in this order: APK package, then the
					// image, video and audio prefixes, else a generic file icon. For example,
					// image/png gets the photo icon.
					if (SizeFormatter.getMimeType(file).equals(
							"application/vnd.android.package-archive")) {
						itemIcon.setImageDrawable(getResources().getDrawable(
								R.drawable.s0_shoot_icon_installer));
					} else if (SizeFormatter.getMimeType(file).startsWith("image")) {
						itemIcon.setImageDrawable(getResources().getDrawable(
								R.drawable.s0_shoot_icon_photo));
					} else if (SizeFormatter.getMimeType(file).startsWith("video")) {
						itemIcon.setImageDrawable(getResources().getDrawable(
								R.drawable.s0_shoot_icon_movie));
					} else if (SizeFormatter.getMimeType(file).startsWith("audio")) {
						itemIcon.setImageDrawable(getResources().getDrawable(
								R.drawable.s0_shoot_icon_music));
					} else {
						itemIcon.setImageDrawable(getResources().getDrawable(
								R.drawable.s0_shoot_icon_file));
					}
				}
			}
			// A new listener is attached on every bind, so a recycled row carries its current
			// position and file.
			localView.setOnClickListener(new FileItemClickListener(this,
					position, file));
			return localView;
		}

		/**
		 * Builds the parent from path segments. Example: /sdcard/QQdownload becomes
		 * sdcard/QQdownload, splits into two segments, and /sdcard is rebuilt from all but the
		 * last. /sdcard has no inner slash and maps to /, and so does / itself.
		 */
		final File parentOf(File dir) {
			String path = dir.getAbsolutePath().substring(1);
			File file;
			if (!path.contains("/")) {
				file = new File("/");
			} else {
				String[] paths = path.split("/");
				if (paths.length > 1) {
					String str = "";
					for (int i = 0;; i++) {
						if (i >= paths.length - 1) {
							return new File(str);
						}
						str += "/" + paths[i];
					}
				}
				file = new File("/");
			}
			return file;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directory_browser);
		skinEnabled = false;
		listView = (ListView) findViewById(R.id.file_browser_listview);
		currentDirText = (TextView) findViewById(R.id.file_browser_currdir);
		closeButton = (ImageView) findViewById(R.id.file_browser_close);
		// getExtras must not be null here. A missing isDownload key reads as false, which opens
		// the browser at the root.
		isDownload = getIntent().getExtras().getBoolean("isDownload");
		// Created only after currentDirText is assigned, since the adapter constructor writes to
		// it.
		fileAdapter = new FileListAdapter();
		listView.setAdapter(fileAdapter);
		closeButton.setOnClickListener(new FinishActivityClickListener(this));
	}

	@Override
	protected void refreshSkinState() {
	}

	/**
	 * Returns false for a file that is unreadable, in use, empty, or at least 10*1024*1024 =
	 * 10,485,760 bytes. If reading its attributes throws, it returns false with no toast.
	 */
	public boolean checkSendable(File file) {
		boolean sendable = true;
		reporter.recordEvent((short) 103);
		boolean canread = canReadFile(file);
		boolean fileBuzy;
		boolean fileTooLarge;
		boolean fileEmpty;
		boolean readable;
		try {
			// A file counts as busy when the one-byte test read in canReadFile fails.
			fileBuzy = !canread;
			fileTooLarge = file.length() >= 10*1024*1024;
			fileEmpty = file.length() == 0;
			readable = file.canRead();
		} catch (Exception e) {
			reporter.recordEvent((short) 104);
			return false;
		}

		if (!readable || fileTooLarge || fileBuzy || fileEmpty) {
			sendable = false;
		}
		// The empty-file toast is separate from the chain below. That chain shows at most one
		// message, in this order: too large, no read permission, in use.
		if (fileEmpty) {
			Toast.makeText(this, "文件为空文件,无法发送,请重新选择",
					Toast.LENGTH_SHORT).show();
		}
		if (fileTooLarge) {
			Toast.makeText(this, "文件大小超出10M限制", Toast.LENGTH_SHORT).show();
			reporter.recordEvent((short) 105);
		} else if (!file.canRead()) {
			Toast.makeText(this, "此文件没有读取权限", Toast.LENGTH_SHORT).show();
			reporter.recordEvent((short) 106);
		} else if (fileBuzy) {
			Toast.makeText(this, "此文件正在被使用,不能读取", Toast.LENGTH_SHORT)
					.show();
			reporter.recordEvent((short) 106);
		} else if (file == null) {
			Toast.makeText(this, "发送文件出错，请重试", Toast.LENGTH_SHORT).show();
			sendable = false;
		}
		return sendable;
	}

	/**
	 * Opens the file and reads one byte. Any IOException, including a failure to open, counts as
	 * unreadable. An empty file still passes, because read just returns -1.
	 */
	private boolean canReadFile(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			fis.read();
			fis.close();
		} catch (IOException e) {
			return false;
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {

				}
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While not at the root, back goes up a level, because loadCurrentDir lists the parent
		// that currentDir already holds. At the root it closes the activity. In both cases the key
		// is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!fileAdapter.atRoot) {
				fileAdapter.loadCurrentDir();
				fileAdapter.notifyDataSetChanged();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
