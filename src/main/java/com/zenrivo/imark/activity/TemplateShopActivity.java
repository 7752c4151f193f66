/*
 * Shows the template shop. On creation the activity puts a ThemeListFragment into its container
 * and starts TemplateLoadTask, which asks the server for the template list in the background. The
 * task compares the server's Last-Modified header with the value kept in ShopPreferences. When
 * they differ, it stores the new header and the JSON body there. Back on the UI thread, the stored
 * JSON, fresh or cached, is parsed into ShopTemplateData items and handed to the fragment, and the
 * first template marked as new sets the shopping flag in ShopPreferences. The activity registers
 * with the application's activity manager in onCreate and removes itself in onDestroy.
 */
package com.zenrivo.imark.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;
import com.zenrivo.imark.IApplication;
import com.zenrivo.imark.R;
import com.zenrivo.imark.ThemeListFragment;
import com.zenrivo.imark.ShopPreferences;
import com.zenrivo.imark.ImageUriHelper;
import com.zenrivo.imark.shop.data.ShopTemplateData;
import com.zenrivo.imark.shop.data.ShopTemplateDataList;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TemplateShopActivity extends SherlockFragmentActivity {

    private Context context;
    private ProgressDialog progressDialog;
    private ThemeListFragment listFragment;
    private ActionBar actionBar;

    // 是否已检测到新模板
    boolean newTipShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with removeActivity in onDestroy.
        IApplication.activityManager.addActivity(this);
        if (IApplication.fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The task's onPreExecute and showTemplates read context, so it must be set before the
        // task starts at the end of onCreate.
        context = this;
        setContentView(R.layout.activity_fb);
        // showTemplates calls updateList on this instance, so the field must be set before the
        // task is executed.
        listFragment = new ThemeListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment).commit();
        setupActionBar();

        // This runs last because execute calls onPreExecute at once on this thread, and that needs
        // context to show the progress dialog.
        new TemplateLoadTask().execute();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.actionbar_title_shop);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.goto_download, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_download_actionbar:
                ImageUriHelper.startTemplateDownload(context);
                break;

            default:
                break;
        }
        // Both handled cases still fall through to the superclass, which also sees the selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        IApplication.activityManager.removeActivity(this);
        super.onDestroy();
    }

    public class TemplateLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            String loadingTip = context.getString(R.string.tip_shop_loading);
            progressDialog = ProgressDialog.show(context, "", loadingTip);
            // The dialog can be dismissed with the back key but not by touching outside it. No
            // cancel listener is set, so dismissing it does not stop the background task.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return checkTemplateUpdate(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showTemplates(result);
        }

        /**
         * Returns false only when the server answers 200 with a Last-Modified value different from
         * the stored one, or with none, and only after saving that value (or "") and the body. A
         * matching header, any other status code, or an IOException returns true and leaves the
         * stored JSON unchanged.
         * Example: stored "A", server sends "B": the JSON is saved, the stored value becomes "B",
         * and the result is false. A second run then sees "B" on both sides and returns true.
         */
        protected Boolean checkTemplateUpdate(Void... params) {
            try {
                ShopPreferences shopPreferences = ShopPreferences.getInstance(context);
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(ShopPreferences.getShopUrl("http://api.example/sign?start=0"));
                // This is the value saved by the last successful fetch, and it is sent back to the
                // server as a request header.
                String mLastModified = shopPreferences.getLastModified();

                httpGet.addHeader("Content-Type", "application/json");
                httpGet.addHeader("Last-Modified", mLastModified);
                HttpResponse response = httpClient.execute(httpGet);
                int code = response.getStatusLine().getStatusCode();

                if (HttpStatus.SC_OK == code) {
                    Header newHeader = response.getFirstHeader("Last-Modified");
                    if (newHeader != null && mLastModified.equals(newHeader.getValue())) {
                        return true;
                    } else {
                        String json = EntityUtils.toString(response.getEntity());
                        // The response body is consumed only on this branch. showTemplates later
                        // reads the JSON from ShopPreferences, not from the response.
                        shopPreferences.setLastModified(newHeader == null ? "" : newHeader.getValue());
                        shopPreferences.setJsonObject(json);
                        return false;
                    }
                } else {
                    // A non-200 code is only logged and falls through to return true, so a cached
                    // list is shown if one exists.
                    Log.e("code", String.valueOf(code));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * err is the result of checkTemplateUpdate, so templates marked new set the shopping flag
         * only when fresh JSON was just fetched. A cached list is still shown but never sets the
         * flag. An empty stored string means nothing has been stored yet, and a failure toast
         * appears instead.
         */
        protected void showTemplates(Boolean err) {
            String json = ShopPreferences.getInstance(context).getJsonObject();
            if (!"".equals(json)) {
                ShopTemplateDataList mJsonList = JSONObject.parseObject(json,
                        ShopTemplateDataList.class);
                mJsonList.getPageCount();
                List<ShopTemplateData> arraylist = mJsonList.getDataArray();

                // 创建填充模板列表数据
                List<ShopTemplateData> listData = new ArrayList<ShopTemplateData>();
                // A parsed list with no data array leaves the fragment unchanged.
                if (arraylist == null) {
                    progressDialog.dismiss();
                    return;
                }
                for (ShopTemplateData data : arraylist) {
                    listData.add(data);
                    // 第一次检测到新模板时记录下来
                    if (!err && data.isNewTp() && !newTipShown) {
                        newTipShown = true;
                        ShopPreferences.getInstance(context).setShopping(true);
                    }
                }
                listFragment.updateList(listData);
            } else {
                Toast.makeText(context, R.string.tip_shop_load_failed, Toast.LENGTH_SHORT).show();
            }
            // The check is needed because the user may already have closed the dialog with the
            // back key.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }
}
