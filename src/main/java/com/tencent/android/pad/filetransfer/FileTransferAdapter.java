/*
 * Backs a list view of file-transfer tasks. Each row is drawn in one of three states chosen from
 * the task's progress: below 0 an offer with accept and reject buttons, 0 to 99 a progress bar
 * with a cancel icon, and a finished task with an open-file icon. The row listeners act on the
 * shared TransferTaskList and on ImClient. Accepting starts a FileDownloadTask and stores it on
 * the task. Rejecting and cancelling remove the task and tell the server. Opening resolves the
 * file from the send path or from the download folder. Rows are recycled through a view holder
 * kept as the view tag.
 */
package com.tencent.android.pad.filetransfer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.utils.MessageUtils;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.android.pad.paranoid.utils.SizeFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 文件传输数据适配器,用于维护传输列表信息
 */
public class FileTransferAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    /** 文件传输任务列表 */
    private TransferTaskList taskList;

    private Context context;

    /**
     * Records user actions by event code: accept, reject and cancel of a send each record one.
     */
    private DeviceAdapter statsReporter = DeviceAdapter.getInstance();

    public FileTransferAdapter(Context context, TransferTaskList taskList) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.taskList = taskList;
    }

    /**
     * Transfers still running are cancelled before the list is emptied, so the server is told
     * about them.
     */
    public void clear() {
        cancelUnfinishedTasks();
        taskList.clear();
        notifyDataSetChanged();
    }

    private void cancelUnfinishedTasks() {
        ArrayList<FileTransferTask> tasks = taskList.getTasksCopy();
        for (FileTransferTask task : tasks) {
            // For a sending task getProgress turns negative values into 0, so a sending task at
            // PROGRESS_INIT (-2) reads as 0 and is cancelled here too.
            if (task.getProgress() >= 0 && task.getProgress() < 100) {
                if (task.isSending()) {
                    // Sending tasks stay in the list here and disappear only when clear empties
                    // it.
                    task.setCancelled(true);
                    ImClient.getInstance().commitFileTransferResult(
                            task.getToUin(), 1, task.transferId, 1);
                } else {
                    if (task != null) {
                        // Receiving tasks are removed first, then cancelled, which also stops any
                        // attached FileDownloadTask, then refused on the server.
                        taskList.removeTask(task);
                        task.setCancelled(true);
                        ImClient.getInstance().refuseRecvFile(task.getToUin(),
                                task.transferId);
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths so ".." and symbolic links are resolved first. The trailing
     * separator keeps a sibling such as "/sdcard/QQdownloadX" from matching "/sdcard/QQdownload".
     * An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public TransferTaskList getTaskList() {
        return taskList;
    }

    public void setTaskList(TransferTaskList taskList) {
        this.taskList = taskList;
    }

    @Override
    public int getCount() {
        return taskList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return taskList.getTask(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the position is the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FileTransferTask task = taskList.getTask(position);
        // A receiving task moves from PROGRESS_INIT to PROGRESS_WAITING the first time it is
        // drawn. A sending task never matches, because its getProgress reports -2 as 0.
        if (task.getProgress() == FileTransferTask.PROGRESS_INIT) {
            task.setProgress(FileTransferTask.PROGRESS_WAITING);
        }

        View view;
        ItemViewHolder holder;
        // Stays null unless the row is inflated in this call; only then is the progress bar's own
        // background captured.
        Drawable drawable = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.file_transfer_item, null);
            holder = new ItemViewHolder();
            holder.actionBar = (LinearLayout) view.findViewById(R.id.recv_view);

            holder.stateIcon = (ImageView) view
                    .findViewById(R.id.receive_icon);
            holder.stateText = (TextView) view
                    .findViewById(R.id.file_recv_msg);
            holder.leftButton = (Button) view.findViewById(R.id.accept_btn);
            holder.rightButton = (Button) view.findViewById(R.id.reject_btn);

            holder.rootLayout = (FrameLayout) view
                    .findViewById(R.id.defProgressbar);
            holder.progressBar = (ProgressBar) view
                    .findViewById(R.id.rectangleProgressBar);
            drawable = holder.progressBar.getBackground();

            holder.itemIcon = (ImageView) view
                    .findViewById(R.id.sendStatuFlag);
            holder.nameText = (TextView) view.findViewById(R.id.sendDesc);
            holder.sizeText = (TextView) view.findViewById(R.id.sendPercent);
            holder.arrowIcon = (ImageView) view
                    .findViewById(R.id.sendOperation);

            // The holder is stored on the view so a recycled convertView skips every findViewById.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }
     // 等待同意下载的界面
            if (task.getProgress() < 0) {
                // Offer state: the progress area is hidden and the accept and reject buttons
                // shown. New listeners are set on every call so a recycled row acts on its current
                // task.
                holder.rootLayout.setVisibility(View.GONE);
                holder.actionBar.setVisibility(View.VISIBLE);
                holder.leftButton.setEnabled(true);
                holder.rightButton.setEnabled(true);
                holder.arrowIcon.setEnabled(false);
                holder.stateIcon.setImageDrawable(task.getIcon());
                holder.stateText.setText(task.getRequestDescription());
                holder.leftButton.setOnClickListener(new AcceptClickListener(task));
                holder.rightButton.setOnClickListener(new RejectClickListener(task));

            }
            // 正在传送文件界面
            else if (task.getProgress() >= 0 && task.getProgress() < 100) {
                // Transfer state: the action bar is hidden and the progress bar shows the task's
                // percentage and size text.
                holder.leftButton.setEnabled(false);
                holder.rightButton.setEnabled(false);
                holder.arrowIcon.setEnabled(true);
                holder.actionBar.setVisibility(View.GONE);
                holder.actionBar.setFocusable(false);
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setBackgroundDrawable(drawable);
                holder.progressBar.setProgress(task.getProgress());
                holder.sizeText.setText(task.getProgressText());
                holder.nameText.setText(task.getDescription());
                // The item icon depends on the transfer direction.
                if (task.isSending()) {
                    holder.itemIcon
                            .setImageResource(R.drawable.file_transfer_upload_icon);
                } else {
                    holder.itemIcon
                            .setImageResource(R.drawable.file_transfer_sending_icon);
                }
                holder.arrowIcon.setEnabled(true);
                holder.arrowIcon.setClickable(true);
                holder.arrowIcon.setFocusable(true);
                holder.arrowIcon
                        .setImageResource(R.drawable.file_transfer_sending_cancle_icon);
                // Touching the arrow icon in this state cancels the transfer.
                holder.arrowIcon.setOnTouchListener(new CancelTouchListener(task));
            }
            // 完成传送的文件界面
            else if (task.isFinished()) {
                // Finished state: the bar is emptied and given the completed background, and the
                // arrow icon becomes an open-file control.
                holder.leftButton.setEnabled(false);
                holder.rightButton.setEnabled(false);
                holder.arrowIcon.setEnabled(true);
                holder.actionBar.setVisibility(View.GONE);
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.nameText.setText(task.getDescription());
                holder.sizeText.setText(task.getProgressText());
                holder.progressBar.setProgress(0);
                holder.progressBar
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.file_transfer_item_sended_shape));
                holder.itemIcon
                        .setImageResource(R.drawable.file_transfer_item_success_icon);
                holder.arrowIcon
                        .setImageResource(R.drawable.file_transfer_item_success_folder_icon);
                holder.arrowIcon.setOnTouchListener(new OpenFileTouchListener(task));

            }
        return view;
    }

    /**
     * 用户同意接收界面中的点击事件
     */
    class AcceptClickListener implements View.OnClickListener {
        private FileTransferTask task;

        public AcceptClickListener(FileTransferTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            // 同意接受文件
            statsReporter.recordEvent((short) 133);
            // Progress 0 moves the row into the transfer state at the next redraw.
            task.setProgress(0);
            FileDownloadTask tmp = new FileDownloadTask(context,
                    FileTransferAdapter.this, task, ImBusiness.getMyInfo()
                            .getPsessionid(), null);
            tmp.execute();
            // Storing the download on the task lets a later setCancelled stop it.
            task.setSendTask(tmp);
            notifyDataSetChanged();
        }

    }

    /**
     * 接收界面中的拒绝事件
     */
    class RejectClickListener implements View.OnClickListener {
        private FileTransferTask task;

        public RejectClickListener(FileTransferTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            // 拒绝接收文件
            statsReporter.recordEvent((short) 135);
            // The task is removed before the notice and the server refusal, so the row disappears
            // at once.
            taskList.removeTask(task);
            notifyDataSetChanged();
            // 拒绝接收文件，显示提示信息
            MessageUtils.sendText("您拒绝了文件接收\"" + task.getShowName() + "\"",
                    6, task.getPeerUin());
            // 拒绝接收文件，通知服务器
            ImClient.getInstance().refuseRecvFile(task.getToUin(),
                    task.transferId);
        }
    }

    /**
     * 正在传送的文件界面的取消事件
     */
    class CancelTouchListener implements View.OnTouchListener {
        private FileTransferTask task;

        public CancelTouchListener() {
        }

        public CancelTouchListener(FileTransferTask task) {
            this.task = task;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only ACTION_DOWN acts; the event is consumed only when a task is present.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                taskList.removeTask(task);
                notifyDataSetChanged();
                if (task != null) {
                    // A send is cancelled and a result committed to the server; a receive is
                    // cancelled and refused instead.
                    if (task.isSending()) {
                        statsReporter
                                .recordEvent((short) 132);
                        task.setCancelled(true);
                        ImClient
                                .getInstance()
                                .commitFileTransferResult(task.getToUin(), 1,
                                        task.transferId, 1);
                    } else {// 取消接收文件
                        task.setCancelled(true);
                        ImClient.getInstance().refuseRecvFile(task.getToUin(),
                                task.transferId);
                    }
                    return true;
                }
            }
            return false;

        }
    }

    /**
     * 传输完成打开文件的事件
     */
    class OpenFileTouchListener implements View.OnTouchListener {

        private FileTransferTask task;

        public OpenFileTouchListener() {
        }

        public OpenFileTouchListener(FileTransferTask task) {
            this.task = task;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN acts, and the listener always returns false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                File file;
                if (task.isSending()) {
                    // For a sent file the original local path is opened.
                    file = new File(task.getFilePath());
                } else {
                    // A received file is looked up by name in the QQdownload folder of external
                    // storage, and nothing opens if the name resolves outside that folder.
                    File downloadDir = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/QQdownload/");
                    file = new File(downloadDir, task.getFileName());
                    if (!isInsideDir(downloadDir, file)) {
                        return false;
                    }
                }
                SizeFormatter.openFile(context, file);

            }
            return false;

        }
    }

}
