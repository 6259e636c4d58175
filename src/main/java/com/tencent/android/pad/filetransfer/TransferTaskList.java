/*
 * Ordered list of transfer tasks backed by a CopyOnWriteArrayList. Loops over it see a snapshot
 * and are not disturbed by adds or removes made meanwhile. New tasks are inserted at the front.
 * Lookups by id scan from the front and return the first task whose transferId matches. Removal by
 * task matches by identity, since FileTransferTask does not override equals.
 */
package com.tencent.android.pad.filetransfer;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransferTaskList {
    // 文件传输任务列表
    private CopyOnWriteArrayList<FileTransferTask> tasks;

    public TransferTaskList() {
        tasks = new CopyOnWriteArrayList<FileTransferTask>();
    }

    public void addTaskFirst(FileTransferTask task) {
        tasks.add(0, task);
    }

    public void removeTaskById(int taskId) {
        if (findTaskById(taskId) != null) {
            // Removes the first task with that id; later tasks sharing the id stay.
            tasks.remove(findTaskById(taskId));
        }
    }

    public void removeTask(FileTransferTask task) {
        tasks.remove(task);
    }

    /**
     * 按照文件id号查找传送中的任务
     * 
     * @param taskId
     *            文件id
     * @return 任务
     */
    public FileTransferTask findTaskById(int taskId) {
        for (FileTransferTask task : tasks) {
            if (task.transferId == taskId) {
                return task;
            }
        }
        return null;
    }

    public ArrayList<FileTransferTask> getTasksCopy() {
        return new ArrayList<FileTransferTask>(tasks);
    }

    public int getCount() {
        return tasks.size();
    }

    public FileTransferTask getTask(int position) {
        // Throws IndexOutOfBoundsException when position is outside 0 to getCount minus 1.
        return tasks.get(position);
    }
    
    public boolean containsTask(FileTransferTask task){
        return tasks.contains(task);
    }

    public boolean hasTaskById(int taskId){
        // True when a task with that id exists; the second lookup finds the same task again.
        return findTaskById(taskId) == null ? false : containsTask(findTaskById(taskId));
    }
    
    
    public void clear() {
        tasks.clear();
    }

}
