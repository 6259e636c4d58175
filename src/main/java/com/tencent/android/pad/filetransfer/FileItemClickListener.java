/*
 * Handles a tap on one row of the file browser list. When the list is not at the root, row 0 calls
 * the adapter's loadCurrentDir. A directory row opens that directory. A plain file row is either
 * opened (download mode) or handed back to the calling activity as the file to send. Both modes
 * use the same directory navigation and differ only in what happens to a plain file.
 */
package com.tencent.android.pad.filetransfer;

import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.SizeFormatter;

import java.io.File;

class FileItemClickListener implements View.OnClickListener {
    final FileBrowserActivity.FileListAdapter adapter;
    private final int position;
    private final File file;

    FileItemClickListener(FileBrowserActivity.FileListAdapter adapter1,
            int i, File file1) {
        adapter = adapter1;
        position = i;
        file = file1;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity.isDownload) {
            // Row 0 is treated as a navigation row only when atRoot is false; at the root it is
            // handled like any other file.
            if (position == 0 && !adapter.atRoot) {
                adapter.loadCurrentDir();
                return;
            }
            if (file.isDirectory()) {
                adapter.atRoot = false;
                // currentDir is set to the parent of the directory now shown, not to the directory
                // itself.
                adapter.currentDir = adapter.parentOf(file);
                adapter.activity.currentDirText.setText(file
                        .getAbsolutePath());
                // listFiles returns null for a directory that cannot be read, and that null is
                // passed to showFiles as is.
                adapter.showFiles(file.listFiles());
            } else {
                SizeFormatter.openFile(adapter.activity, file);
            }
        } else if (position == 0 && !adapter.atRoot) {
            adapter.loadCurrentDir();
        } else if (file.isDirectory()) {
            adapter.atRoot = false;
            adapter.currentDir = adapter.parentOf(file);
            adapter.activity.currentDirText.setText(file
                    .getAbsolutePath());
            adapter.showFiles(file.listFiles());
        } else if (adapter.activity.checkSendable(file)) {
            Intent intent = new Intent();
            intent.putExtra("FILEPATH", file.getAbsolutePath());
            // -1 is Activity.RESULT_OK; the caller reads the chosen path from the "FILEPATH"
            // extra.
            adapter.activity.setResult(-1, intent);
            adapter.activity.finish();
        }
    }
}
