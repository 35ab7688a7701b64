/*
 * Shows one translation order as two lists, the original files and the translated files, and lets
 * the user download or open each file. initView creates both adapters, reads transaction_id from
 * the arguments, shows a loading dialog and wires the taps; onEnterAnimationEnd then calls
 * initData, which fetches the order and fills the lists from comma-separated URL strings. A tap on
 * a row opens the file when it is marked as downloaded, or otherwise stores that row's progress
 * and icon views in fields and starts downloadFileRequest. That method copies those fields,
 * downloads into a temporary file, hands the file to MediaSaver, and on success marks the row
 * downloaded so the next tap opens it.
 */
package com.cyredor.vellavio.ui.human_translation;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.FileBean;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.FileOpenUtils;
import com.cyredor.vellavio.utils.FileUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.MediaSaver;
import com.cyredor.vellavio.view.CircularProgressView;

import com.cyredor.vellavio.adapter.FileDownloadAdapter;

import java.io.File;

import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;
import com.cyredor.vellavio.receiver.NetworkUtils;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

/*
 *
 *文件翻译详情
 * */
public class FileTranslationDetailFragment extends BaseFragment {
    /**
     * Bound to the layout by the xUtils view injection annotation; this list shows the order's
     * original files, and the one below shows the translated files.
     */
    @ViewInject(R.id.original_list)
    RecyclerView originalList;
    @ViewInject(R.id.transition_list)
    RecyclerView transitionList;
    private FileDownloadAdapter original_adapter,translation_adapter;
    //下载进度
    private CircularProgressView progressView;
    //下载图标
    private ImageView downloadIv;
    /**
     * Stays empty until initView copies the argument set by newInstance, and request sends it, so
     * it must be set before initData runs.
     */
    private String transaction_id = "";

    /**
     * 下载文件
     * @param url -- 路径
     * @param fileName -- 文件名称
     * @param adapter -- 列表适配器
     * @param position -- 下载文件条目
     */
    private void downloadFileRequest(String url, String fileName, FileDownloadAdapter adapter, int position) {
        // With no network the user gets a message and nothing else changes, so the row keeps its
        // download icon.
        if (NetworkUtils.getNetworkType(App.getContext()).equals(NetworkState.NETWORK_NO)){
            ExtKt.showMessage(App.getContext(),App.getContext().getString(R.string.main_prompt_network_not_available));
            return;
        }
        // This download keeps the views of the row it was started from, though a tap on another
        // row moves the fields.
        CircularProgressView progressView = this.progressView;
        ImageView downloadIv = this.downloadIv;
        // Any exception while building the path or starting the download is only printed, with no
        // message to the user.
        try {
            // 获取保存路径并处理文件名
            File file = new File(GeneralUtils.getDownloadDir(_mActivity), "temp_file_" + System.currentTimeMillis()+"."+FileUtils.getExtension(fileName));
            XutilsHttpClient.getInstance().download(url,file.getPath(), new XutilsHttpClient.DownloadListener() {
                private void updateProgress(int progress) {
                    // Each update animates to the new value over 3000 ms.
                    progressView.setProgressAnimated(progress, 3000L);
                }

                @Override
                public void onStart() {
                    if (progressView !=null){
                        progressView.setVisibility(View.VISIBLE);
                    }
                    if (downloadIv !=null){
                        downloadIv.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // 计算实际进度百分比
                    int progress = (int) (current * 100 / total);
                    // For example, 512 bytes of 2048 gives 512*100/2048 = 25; the multiplication
                    // happens before the division so the result is not truncated to 0. The update
                    // is posted to the view so that it runs on the UI thread.
                    if (progressView !=null){
                        progressView.post(() -> {
                            // 在UI线程安全执行ProgressBar操作
                            updateProgress(progress);
                        });
                    }
                }
                @Override
                public void onError2(String errorMsg) {
                    if (progressView !=null){
                        progressView.setProgress(0);
                        progressView.setVisibility(View.GONE);
                    }
                    if (downloadIv !=null){
                        downloadIv.setVisibility(View.VISIBLE);
                    }
                    // On failure the row goes back to its download icon with the progress reset,
                    // so tapping it again retries.
                    showToast(App.getContext().getString(R.string.text_download_fail));
                }
                @Override
                public void onFinished() {
                }
                @Override
                public void onSuccess3(File file) {

                    // The MIME type comes from the real file name, because the temporary file's
                    // name carries only the extension.
                    String dataType = FileUtils.getMimeType(fileName);
                    if (progressView !=null){
                       progressView.setProgress(0);
                    }

                    // Passes the temporary file, its MIME type, the real name and the folder name
                    // "dictFiles" to MediaSaver, which reports progress, success or error through
                    // the callback below.
                    MediaSaver.save(_mActivity, file, dataType, fileName, "dictFiles", new MediaSaver.SaveCallback() {
                        @Override
                        public void onSuccess(Uri fileUri) {
                            if (progressView !=null){
                                progressView.setVisibility(View.GONE);
                            }
                            if (downloadIv !=null){
                                downloadIv.setVisibility(View.VISIBLE);
                                downloadIv.setImageResource(R.drawable.ic_open_file);
                            }
                            // The row is updated by its position in the adapter's data, and the
                            // stored path is the temporary file's path, not fileUri, so later taps
                            // open that file.
                            adapter.getData().get(position).setFile_path(file.getPath());
                            adapter.getData().get(position).setDownloaded(true);
                        }

                        @Override
                        public void onError(String error) {
                            if (progressView !=null){
                                progressView.setProgress(0);
                                progressView.setVisibility(View.GONE);
                            }
                            if (downloadIv !=null){
                                downloadIv.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            if (progressView !=null){
                                progressView.setVisibility(View.VISIBLE);
                            }
                            if (downloadIv !=null){
                                downloadIv.setVisibility(View.GONE);
                            }
                            if (progressView !=null){
                                progressView.setProgressAnimated(progress,3000L);
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The order id travels in the arguments bundle so the fragment can be created again by the
     * system; initView reads it back.
     */
    public static FileTranslationDetailFragment newInstance(String transaction_id) {
        Bundle bundle = new Bundle();
        FileTranslationDetailFragment fragment = new FileTranslationDetailFragment();
        bundle.putString("transaction_id",transaction_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_file_translation_detail2;
    }

    private void request() {
        // The id is URL-encoded so characters such as & or = cannot break the query string. The
        // no-network and HTTP-error handlers do nothing, and the loading dialog is closed only in
        // onFinish.
        XutilsHttpClient.getInstance().get("https://mts.edu.example/api/v1/order/read_translation?transaction_id=" + Uri.encode(transaction_id), null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onSuccess2(String result) {
                // The reply can arrive after the fragment has been removed, so its adapters are
                // not touched then.
                if (!isAdded() || isDetached()) return;
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only a reply with code 0 is parsed, and any other code leaves both lists
                    // empty.
                    if (obj.getInt("code") == 0) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        // content_text holds comma-separated file URLs, and each piece becomes one
                        // row in the original list.
                        if (!dataObj.isNull("content_text")) {
                            String dataString = dataObj.getString("content_text");
                            for (String url : dataString.split(",")) {
                                FileBean fileBean = new FileBean();
                                String oss_url = "https://oss.edu.example/mt-file-oss/";
                                // The name is the URL with the storage prefix removed; for
                                // example, the prefix followed by a/b.txt gives "a/b.txt".
                                String file_name = url.replace(oss_url,"");
                                fileBean.setFile_name(file_name);
                                // The icon is set to 0 for txt and 2 for docx, and any other
                                // extension leaves the bean's default icon.
                                if (FileUtils.getExtension(url).endsWith("txt")) {
                                    fileBean.setFile_icon(0);
                                } else if (FileUtils.getExtension(url).endsWith("docx")){
                                    fileBean.setFile_icon(2);
                                }
                                fileBean.setDownload_url(url);
                                //本地文件目录
                                File fileDir = new File(AppConstants.filesDir + "/files/");
                                File file = new File(fileDir,file_name);
                                // A file with the same name under the app's files/files directory
                                // marks the row as already downloaded, so a tap opens it instead
                                // of downloading it.
                                if (file.exists()){
                                    fileBean.setFile_path(file.getAbsolutePath());
                                    fileBean.setDownloaded(true);
                                }else {
                                    fileBean.setDownloaded(false);
                                }
                                original_adapter.addData(fileBean);
                            }
                        }
                        // The same parsing as for content_text is applied to translation, and
                        // those rows go to the translated-files list.
                        if (!dataObj.isNull("translation")) {
                            String dataString = dataObj.getString("translation");
                            for (String url : dataString.split(",")) {
                                FileBean fileBean = new FileBean();
                                String oss_url = "https://oss.edu.example/mt-file-oss/";
                                String file_name = url.replace(oss_url,"");
                                fileBean.setFile_name(file_name);
                                if (FileUtils.getExtension(url).endsWith("txt")) {
                                    fileBean.setFile_icon(0);
                                } else if (FileUtils.getExtension(url).endsWith("docx")){
                                    fileBean.setFile_icon(2);
                                }
                                fileBean.setDownload_url(url);
                                //本地文件目录
                                File fileDir = new File(AppConstants.filesDir + "/files/");
                                File file = new File(fileDir,file_name);
                                if (file.exists()){
                                    fileBean.setFile_path(file.getAbsolutePath());
                                    fileBean.setDownloaded(true);
                                }else {
                                    fileBean.setDownloaded(false);
                                }
                                translation_adapter.addData(fileBean);

                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHttpError(HttpException e) {

            }

            @Override
            public void onFinish() {
                // This closes the loading dialog opened in initView, whatever the outcome of the
                // request.
                hideLoadingDialog();
            }
        });
    }

    /**
     * 打开下载的文件
     * @param filePath -- 文件路径
     */
    private void starWebIntent(String filePath) {
        // FileOpenUtils is given the app context and the stored path, and the file is not checked
        // for existence first.
        FileOpenUtils.openFile(App.getContext(),new File(filePath));
    }
    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        // BaseFragment sets the title from this key string.
        setTitle("skin:detail:text");
        originalList.setLayoutManager(new LinearLayoutManager(_mActivity));
        transitionList.setLayoutManager(new LinearLayoutManager(_mActivity));
        original_adapter = new FileDownloadAdapter();
        translation_adapter = new FileDownloadAdapter();
        originalList.setAdapter(original_adapter);
        transitionList.setAdapter(translation_adapter);
        // Without arguments the id stays an empty string and the request is sent with an empty
        // transaction_id.
        if (getArguments() != null) {
            transaction_id = getArguments().getString("transaction_id");
        }
        showLoadingDialog();
        // Child-view taps and whole-row taps on each list run the same open-or-download logic.
        original_adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseViewHolder2, @NonNull View view, int i) {
                //已下载则打开，否则下载文件
                if (original_adapter.getData().get(i).isDownloaded()){
                    starWebIntent(original_adapter.getData().get(i).getFile_path());
                }else {
                    // These views are taken from the visible row; the download started here
                    // keeps them.
                    progressView = (CircularProgressView) original_adapter.getViewByPosition(i,R.id.progress_cpv);
                    downloadIv = (ImageView) original_adapter.getViewByPosition(i,R.id.download_img);
                    downloadFileRequest(original_adapter.getData().get(i).getDownload_url(),original_adapter.getData().get(i).getFile_name(),original_adapter,i);

                }
            }
        });
        translation_adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseViewHolder2, @NonNull View view, int i) {
                //已下载则打开，否则下载文件
                if (translation_adapter.getData().get(i).isDownloaded()){
                    starWebIntent(translation_adapter.getData().get(i).getFile_path());
                }else {
                    // These fields are overwritten on each tap, and downloadFileRequest copies
                    // them at the start, so each download keeps the views of the row that was
                    // tapped.
                    progressView = (CircularProgressView) translation_adapter.getViewByPosition(i,R.id.progress_cpv);
                    downloadIv = (ImageView) translation_adapter.getViewByPosition(i,R.id.download_img);
                    downloadFileRequest(translation_adapter.getData().get(i).getDownload_url(),translation_adapter.getData().get(i).getFile_name(),translation_adapter,i);

                }
            }
        });
        original_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseViewHolder2, @NonNull View view, int i) {
                //已下载则打开，否则下载文件
                if (original_adapter.getData().get(i).isDownloaded()){
                    starWebIntent(original_adapter.getData().get(i).getFile_path());
                }else {
                    progressView = (CircularProgressView) original_adapter.getViewByPosition(i,R.id.progress_cpv);
                    downloadIv = (ImageView) original_adapter.getViewByPosition(i,R.id.download_img);
                    downloadFileRequest(original_adapter.getData().get(i).getDownload_url(),original_adapter.getData().get(i).getFile_name(),original_adapter,i);

                }
            }
        });
        translation_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseViewHolder2, @NonNull View view, int i) {
                //已下载则打开，否则下载文件
                if (translation_adapter.getData().get(i).isDownloaded()){
                    starWebIntent(translation_adapter.getData().get(i).getFile_path());
                }else {
                    progressView = (CircularProgressView) translation_adapter.getViewByPosition(i,R.id.progress_cpv);
                    downloadIv = (ImageView) translation_adapter.getViewByPosition(i,R.id.download_img);
                    downloadFileRequest(translation_adapter.getData().get(i).getDownload_url(),translation_adapter.getData().get(i).getFile_name(),translation_adapter,i);

                }
            }
        });
    }

    @Override
    public void onNetConnected(NetworkState netWorkState) {

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The order is loaded only after the enter animation ends, which is presumably why the
        // loading dialog is shown early in initView.
        initData();
    }
}
