/*
 * Singleton that downloads shop templates as zip files on a thread pool, installs or uninstalls
 * them, and keeps one TextView per template showing download, a percent or uninstall. bindView and
 * toggleDownload record view and template in two maps. Each DownloadTask writes the zip and posts
 * progress keyed by the numeric template id, and progressHandler updates a view only while it is
 * still bound to that template. When a task ends it removes itself from downloadTasks and either
 * deletes the incomplete zip or installs it; install and uninstall keep installedIds current and
 * notify every listener.
 */
package com.zenrivo.imark;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrivo.imark.edit.template.TemplateData;
import com.zenrivo.imark.shop.data.ShopTemplateData;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShopDownloadManager
{

    public interface DownloadListener
    {
        void onTemplateInstalled(ShopTemplateData shopTemplateData);

        void onTemplateUninstalled(ShopTemplateData shopTemplateData);
    }

    class DownloadTask extends AsyncTask<Void,Void,Boolean>
    {
        private static final int BUFFER_SIZE = 1024;
        /**
         * Written by the worker after each chunk and read by bindView to show the percent of a
         * running task.
         */
        private long downloadedBytes;
        private Handler progressHandler;
        private ShopTemplateData template;
        /**
         * Cleared by stop, so the read loop exits before its next chunk.
         */
        private boolean running = true;

        public DownloadTask(ShopTemplateData template, Handler handler)
        {
            this.template = template;
            this.progressHandler = handler;
        }

        public void stop()
        {
            this.running = false;
        }

        public long getDownloadedBytes()
        {
            return downloadedBytes;
        }

        @Override
        protected Boolean doInBackground(Void... arg0)
        {
            BufferedInputStream bis = null;
            RandomAccessFile oSavedFile = null;
            // 存储下载后zip文件的文件路径
            File file = null;

            int hasRead = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            long totalSize = 0;

            try
            {
                File watermark_dir = new File(
                        TemplateFileHelper.getWatermarkDownloadDir(template.getId()));
                if (!watermark_dir.exists())
                {
                    watermark_dir.mkdirs();
                }

                file = new File(TemplateFileHelper.getWatermarkZipPath(template.getId()));
                java.net.URL url = new java.net.URL(template.getDownloadUrl());// 创建url链接
                URLConnection cnn = url.openConnection();
                oSavedFile = new RandomAccessFile(file, "rw");
                // Writing starts at byte 0, so a retried download overwrites the previous partial
                // file in place.
                oSavedFile.seek(0); // 定位到文件的头部
                bis = new BufferedInputStream(cnn.getInputStream());

                // The loop ends when the expected size is reached, stop is called or the stream
                // ends; it returns true in each case, and completion is decided later by byte
                // count.
                while (totalSize < template.getSize() && running && (hasRead = bis.read(buffer, 0, BUFFER_SIZE)) != - 1)
                {
                    oSavedFile.write(buffer, 0, hasRead);
                    totalSize += hasRead;
                    downloadedBytes = totalSize;

                    Message message = new Message();

                    // use the markId as the msg what id
                    message.what = Integer.valueOf(template.getId());
                    // Fraction done, e.g. 512 of 2048 bytes gives 0.25; the handler shows it times
                    // 100.
                    float progress = (float) totalSize / (float) template.getSize(); // 下载过程中进度
                    message.obj = progress;
                    progressHandler.sendMessage(message);

                }
                return true;

            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                if (bis != null)
                {
                    try
                    {
                        bis.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
                if (oSavedFile != null)
                {
                    try
                    {
                        oSavedFile.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after a URL or I/O error; downloadedBytes then holds what arrived
            // before it.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Runs on the main thread and, per AsyncTask, not after cancel, so a task stopped by
            // toggleDownload never reaches onDownloadFinished.
            onDownloadFinished(result);
        }

        protected void onDownloadFinished(Boolean success)
        {
            downloadTasks.remove(template.getId());

            // The result flag is not used: fewer bytes than getSize counts as failure, e.g. 1500
            // of 2048 deletes the zip and shows the failure toast, while reaching the size
            // installs.
            if (downloadedBytes < template.getSize())
            {
                TemplateFileHelper.deleteFilePath(TemplateFileHelper.getWatermarkZipPath(template.getId()));
                Toast.makeText(IApplication.instance, "《" + template.getName() + "》下载失败", Toast.LENGTH_SHORT)
                        .show();
            } else
            {
                // Installed here, not where the progress reaches a bound view, so leaving the shop
                // while the download runs still installs it.
                installTemplate(template);
                Toast.makeText(IApplication.instance, "《" + template.getName() + "》下载成功", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Created without a Looper, it binds to the thread that first calls getInstance, which must be
     * the main thread for the view updates below.
     */
    Handler progressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int templateId = msg.what;

            float progress = (Float) msg.obj;
            final TextView view = viewsById.get(String.valueOf(templateId));
            if (view != null)
            {
                final ShopTemplateData data = instance.viewTemplateMap.get(view);
                // A recycled view may since have been bound to another template while viewsById
                // still maps the old id to it, so this check stops a stale download from writing
                // over the new item.
                if (data != null && data.getId().equals(String.valueOf(templateId)))
                {
                    // Below 1.0 the label shows one decimal, e.g. 0.256 gives 25.6%; at 1.0 it
                    // switches to the uninstall look, before onPostExecute has installed the
                    // template.
                    if (progress < 1.0)
                    {
                        view.setText(formatPercent(progress * 100) + "%");
                    } else
                    {
                        view.setText(R.string.uninstall);
                        view.setBackgroundResource(R.drawable.uninstall_background);
                    }
                }
            }
        }
    };

    /**
     * Pattern 0.0 rounds to one decimal, e.g. 25.63 gives 25.6; the decimal separator follows the
     * default locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public String formatPercent(float progress)
    {
        return decimalFormat.format(progress);
    }

    private Executor executor;

    private List<DownloadListener> listeners;

    /**
     * Ids of installed templates, read once from TemplateData at construction and then kept in
     * step by installTemplate and uninstallTemplate.
     */
    private List<String> installedIds;

    private Map<String,DownloadTask> downloadTasks;

    /**
     * Kept both ways: viewsById finds a template's view for progress, and viewTemplateMap tells
     * which template a view currently shows.
     */
    private Map<TextView,ShopTemplateData> viewTemplateMap;

    private Map<String,TextView> viewsById;

    private static ShopDownloadManager instance;

    @SuppressLint("NewApi")
    private ShopDownloadManager()
    {
        downloadTasks = new HashMap<String,ShopDownloadManager.DownloadTask>();

        //将已经下载的模板显示到shopView
        viewTemplateMap = new HashMap<TextView,ShopTemplateData>();
        viewsById = new HashMap<String,TextView>();

        ShopTemplateLoader loader = new ShopTemplateLoader();

        installedIds = loader.getInstalledIds();

        // Three core threads with a queue of 100: more threads, up to 50, start only once the
        // queue is full, idle extras end after 10 seconds, and tasks beyond that are rejected.
        this.executor = new ThreadPoolExecutor(3, 50, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(100));
        listeners = new ArrayList<ShopDownloadManager.DownloadListener>();
    }

    public static ShopDownloadManager getInstance()
    {
        if (instance == null)
        {
            instance = new ShopDownloadManager();
        }
        return instance;
    }

    public void addListener(DownloadListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Unpacks the zip, registers the template with TemplateData and only then deletes the zip,
     * since installation reads from it; the id is recorded and listeners are notified after the
     * analytics event is queued on the main thread.
     */
    private synchronized void installTemplate(final ShopTemplateData template)
    {
        String id = template.getId().trim();

        String zipFilePath = TemplateFileHelper.getWatermarkZipPath(template.getId());
        TemplateFileHelper.installTemplate(zipFilePath);
        TemplateData.instance().addDownloadTemplate(template);
        TemplateFileHelper.deleteFilePath(zipFilePath);
         
        MainHandler.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
        		HashMap<String, String> map = new HashMap<String, String>();
                map.put("downloadTemplate", template.getId());
                MobclickAgent.onEvent(IApplication.instance, "online_shop", map);
			}
		});
        installedIds.add(id);

        if (listeners != null)
        {
            for (DownloadListener listener : listeners)
            {
                listener.onTemplateInstalled(template);
            }
        }
    }

    /**
     * Removes the template from TemplateData and installedIds, queues the analytics event on the
     * main thread and notifies listeners inline.
     */
    private synchronized void uninstallTemplate(final ShopTemplateData template)
    {
        TemplateData.instance().delDownloadTemplate(template);
        installedIds.remove(template.getId());
         
        MainHandler.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
		        HashMap<String, String> map = new HashMap<String, String>();
		        map.put("removeTemplate", template.getId());
		        MobclickAgent.onEvent(IApplication.instance, "online_shop", map);
				}
			});

        if (listeners != null)
        {
            for (DownloadListener listener : listeners)
            {
                listener.onTemplateUninstalled(template);
            }
        }
    }

    public void uninstall(final ShopTemplateData data)
    {
        uninstallTemplate(data);
    }

    /**
     * Drops all view bindings, e.g. when the shop's views are discarded; running downloads
     * continue, their progress is ignored and they still install.
     */
    public void clearViews()
    {
        viewsById.clear();
        viewTemplateMap.clear();
    }

    /**
     * Sets the label for installed, downloading or idle, e.g. 1024 of 2048 bytes shows 50.0%, and
     * registers the view in both maps so later progress reaches it.
     */
    public void bindView(final ShopTemplateData data, final TextView view)
    {
        final String templateId = data.getId();
        // has installed
        if (installedIds.contains(templateId))
        {
            view.setText(R.string.uninstall);
            view.setBackgroundResource(R.drawable.uninstall_background);
        }
        // not install
        else
        {
            DownloadTask task = downloadTasks.get(templateId);
            view.setBackgroundResource(R.drawable.down_background);
            // is processing
            if (task != null)
            {
                long currentBytes = task.getDownloadedBytes();
                view.setText(formatPercent((float) currentBytes / data.getSize() * 100) + "%");
            }
            // not process
            else
            {
                view.setText(R.string.download);
            }
        }
        viewTemplateMap.put(view, data);
        viewsById.put(data.getId(), view);
    }

    /**
     * Acts as a three-way toggle on one click: an installed template is uninstalled, a running
     * download is paused, and otherwise a new download starts.
     */
    public synchronized void toggleDownload(final ShopTemplateData template, final TextView view)
    {
        // has installed
        if (installedIds.contains(template.getId()))
        {
            view.setBackgroundResource(R.drawable.down_background);
            view.setText(R.string.download);
            
            MainHandler.getMainHandler().post(new Runnable() {
				
				@Override
				public void run() {
					uninstallTemplate(template);
				}
			});
          
        }
        // not install
        else
        {
            DownloadTask task = downloadTasks.get(template.getId());

            viewsById.put(template.getId(), view);

            // is process,then pause the task
            if (task != null)
            {
                // stop ends the read loop and cancel keeps onPostExecute from running, so the task
                // is dropped here and its partial zip stays until a new download overwrites it.
                task.stop();
                task.cancel(true);
                downloadTasks.remove(template.getId());
                viewTemplateMap.put(view, template);

                // Delayed 100 ms so progress messages the worker already queued are handled first
                // and cannot leave a percent on the reset label.
                MainHandler.getMainHandler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        view.setBackgroundResource(R.drawable.down_background);
                        view.setText(R.string.download);
                    }

                }, 100);

            }
            // start the task
            else
            {
                DownloadTask newTask = new DownloadTask(template, progressHandler);
                downloadTasks.put(template.getId(), newTask);
                viewTemplateMap.put(view, template);
                view.setText("0.0%");
                
                // The custom pool lets several downloads run at once instead of on AsyncTask's
                // default serial executor.
                newTask.executeOnExecutor(executor);
            }
        }
    }
}
