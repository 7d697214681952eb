/*
 * Downloads images over HTTP in the background and hands each decoded bitmap to AsyncImageLoader.
 * At most 50 downloads run at once. addDownload starts a url right away while a slot is free and
 * otherwise queues it. Each finished download frees its slot and starts the oldest waiting url.
 * The two url lists are shared static state, changed under the class lock by addDownload and
 * finishDownload. After decoding, the bitmap is saved on the worker thread, and solveTask then
 * runs on the main thread.
 */
package com.bravalio.platform.android.chatsystem.Utils.imageUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsyncImageDownloader {
    private static final int MAX_TASK_NUM = 50;

    private static CopyOnWriteArrayList<String> downUrls = new CopyOnWriteArrayList<String>();
    private static CopyOnWriteArrayList<String> waitUrls = new CopyOnWriteArrayList<String>();

    public static synchronized void addDownload(String url){
        // A url that is already downloading is ignored, and a waiting url is queued only once. An
        // empty url has nothing to download and would never free its slot.
        if(TextUtils.isEmpty(url)) return;
        if(!downUrls.contains(url)){
            if(downUrls.size() < MAX_TASK_NUM){
                doDownload(url);
            }else{
                if(!waitUrls.contains(url))waitUrls.add(url);
            }
        }
    }

    private static void doDownload(final String url) {
        downUrls.add(url);
        DownloadAsyncTask task = new DownloadAsyncTask();
        // The shared thread pool lets downloads run in parallel instead of one at a time on the
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private static class DownloadAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty url returns null, which onPostExecute treats as nothing to resolve. A
            // failed download still returns the url, with a null bitmap saved.
            if(params.length==0 || TextUtils.isEmpty(params[0]))return null;

            String url = params[0];
            Bitmap bitmap = getBitmapFromUrl(url);
            AsyncImageLoader.getInstance().saveTask(url, bitmap);
            // Freeing the slot here, on the worker thread, lets a waiting url start before this
            // task's onPostExecute runs.
            finishDownload(url);
            return url;
        }

        /**
         * use the return value of doInBackground
         */
        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            if(url!=null)
                AsyncImageLoader.getInstance().solveTask(url);
        }

    }

    private static synchronized void finishDownload(String url){
        downUrls.remove(url);
        if(downUrls.size()<MAX_TASK_NUM && waitUrls.size() > 0){
            // Waiting urls run in arrival order, and the head is read before it is removed.
            doDownload(waitUrls.get(0));
            waitUrls.remove(0);
        }
    }

    private static Bitmap getBitmapFromUrl(String urlString)
    {
        InputStream is = null;
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(urlString);
            connection = (HttpURLConnection)url.openConnection();
            is = new BufferedInputStream(connection.getInputStream(), 8192);
            return BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // Runs on both the success and error paths, so the stream is always closed once it is
            // opened, and the connection released.
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        // Reached after a caught exception, so callers get a null bitmap on any failure.
        // decodeStream also returns null for data it cannot decode.
        return null;
    }
}
