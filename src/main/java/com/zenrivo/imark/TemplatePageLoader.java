package com.zenrivo.imark;

import android.os.AsyncTask;

import com.zenrivo.imark.edit.template.TemplateData;
import com.zenrivo.imark.edit.template.TemplateTag;
import com.zenrivo.imark.edit.template.WMTemplate;

import java.util.ArrayList;

/**
 * 
 * 水印模板加载
 * 
 */
public class TemplatePageLoader {

    /** 当前页面 */
    public int currentPage = 0;

    /** 正在加载的页面 */
    private int loadingPage = -1;

    /** 待加载页面 */
    private int pendingPage = -1;

    /** 屏幕尺寸 */
    private int screenSize;

    private static TemplatePageLoader instance = null;

    private TemplatePageLoader(int screenSize) {
        this.screenSize = screenSize;
    }

    /**
     * 获取实例
     * 
     * @param screenSize 屏幕尺寸
     */
    public static TemplatePageLoader getInstance(int screenSize) {
        // The first call fixes screenSize for the life of the process; later calls with another
        // size get the same instance and keep the first size.
        if (instance == null) {
            instance = new TemplatePageLoader(screenSize);
        }
        return instance;
    }

    

    /**
     * 加载结束回调
     * 
     */
    public interface PageListener {
        /**
         * 页面发生改变
         * 
         * @param currentPage 当前页面
         */
        void onPageChanged(int currentPage);
    }

    /** 加载结束回调 */
    private ArrayList<PageListener> listeners = new ArrayList<PageListener>();

    /**
     * 添加页面变化回调
     * 
     * @param listener 页面变化回调
     */
    public void addListener(PageListener listener) {
        listeners.add(listener);
    }

    /**
     * 删除页面变化回调
     * 
     * @param listener 页面变化回调
     */
    public void removeListener(PageListener listener) {
        // Removing any listener also resets the page state, so the next requestPage for any page
        // other than 0 starts a fresh load.
        currentPage = 0;
        loadingPage = -1;
        pendingPage = -1;
        listeners.remove(listener);
    }

    /**
     * 请求切换页面
     * 
     * @param page 页面
     */
    public void requestPage(int page) {
        // 同一页面不用刷新
        if (currentPage == page) {
            return;
        }

        // loadingPage is -1 exactly when no task is in flight; onLoaded restores it to -1 when the
        // chain ends, whether its last load succeeded or failed.
        if (loadingPage == -1) {
            // 开始加载页面
            loadingPage = page;
            (new PageLoadTask(page)).execute();
        } else {
            // 正在加载页面, 记为待加载页面
            pendingPage = page;
        }
    }

    /**
     * 回调监听器页面发生变化
     */
    private void notifyListeners() {
        // Listeners are always called on the main thread, and they read currentPage when the
        // posted Runnable runs, not when it is posted.
        MainHandler.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                for (PageListener listener : listeners) {
                    listener.onPageChanged(currentPage);
                }
            }
        });
    }

    /**
     * 
     * 加载页面任务
     * 
     */
    class PageLoadTask extends AsyncTask<Void, Void, Boolean> {

        /** 页面编号 */
        private int pageIndex;

        /**
         * 构造
         * 
         * @param pageIndex 页面编号
         */
        public PageLoadTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadTemplate(params);
        }

        /**
         * 读取模板进行构并建
         * 
         * @return 是否创建成功
         */
        protected Boolean loadTemplate(Void... params) {
            try {
                if (pageIndex < TemplateData.instance().templateList().size()) {
                    WMTemplate template = TemplateData
                            .instance().templateList().get(pageIndex);
                    if(template.getTag() == TemplateTag.KTTAG_KONG)
                        return true;
                    // The built layer tree is cached on the template, so the build runs only on
                    // the first load of that template.
                    if (template.getLayerData() == null) {
                        // Width and height are both screenSize, so the layers are laid out on a
                        // square of screen-size side.
                        GroupLayer layerData = LayerBuilder.buildLayer(template,
                                screenSize, screenSize);
                        template.setLayerData(layerData);
                    }
                    // Locked templates still get their layers built when lockV10 is set;
                    // only the bitmap step is skipped.
                    if (template.isLocked() && IApplication.lockV10) {
                        return true;
                    }
                    template.getLayerData().obtainBitmap();
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoaded(result);
        }

        /**
         * 所有图片建立结束回调
         * 
         * @param result 是否创建成功
         */
        protected void onLoaded(final Boolean result) {
            MainHandler.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    // This runs on the main thread, after any requestPage calls queued there
                    // before it, so the pending page read here is the most recent one. A failed
                    // load goes on with the queue as a finished one does.
                    if (pendingPage == -1) {
                        // 加载结束
                        loadingPage = -1;
                        // currentPage only moves to a page whose load has succeeded and that has
                        // no newer request waiting; failed pages and pages passed over by the
                        // queue are never announced.
                        if (result) {
                            currentPage = pageIndex;
                            notifyListeners();
                        }
                    } else {
                        // 加载下一个
                        loadingPage = pendingPage;
                        pendingPage = -1;
                        (new PageLoadTask(loadingPage)).execute();
                    }
                }
            });
        }

    }
}
