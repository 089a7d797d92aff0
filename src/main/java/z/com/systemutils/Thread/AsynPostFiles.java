/*
 * Uploads one file to a URL on a background thread and hands the server's response text to a
 * listener, optionally showing progress in a dialog, a progress bar or a percent label. The
 * constructors only store settings. doInBackground picks the transport by uploadtype: 0 goes
 * through UploadUtil, while 1, 2, 3, 4 and 11 build a multipart POST whose byte counter publishes
 * percentages. onPreExecute shows the dialog or bar, onProgressUpdate feeds it, and onPostExecute
 * hides it, deletes the local file and calls uploadImageSuccess. Any other uploadtype sends
 * nothing and returns an empty string.
 */
package z.com.systemutils.Thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import z.com.basic.Log;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class AsynPostFiles extends AsyncTask<Integer, Integer, String> {

	Context tcontext;
	ProgressDialog pd;
	TextView howcount;
	String key;
	/**
	 * When set, each progress step is also forwarded to a JavaScript function in the current web
	 * view.
	 */
	String keys=null;
	File file;
	private String url;
	private UploadImageListener func;
	int uploadtype;// 上传的类型 0使用UploadUtil上传 1进度对话框 2/3进度条
	ProgressBar pbaronpic;

	private long time;

	/**
	 * Set after the file, path and key parts but before the Otherparams parts, so the published
	 * percent can pass 100: 1000 bytes counted here plus 50 bytes of extra fields ends at 105.
	 */
	long totalSize;
	String Fileparam;
	String path;
	String Otherparams;

	public AsynPostFiles(String url, File file, UploadImageListener func,
			int uploadtype, Context tcontext, ProgressBar pbaronpic,
			TextView howcount, String key) {
		this.url = url;
		this.file = file;
		this.func = func;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
		this.howcount = howcount;
		this.key = key;
	}

	public AsynPostFiles(String url, File file, UploadImageListener func,
			int uploadtype, Context tcontext, ProgressBar pbaronpic, String key) {
		this.url = url;
		this.file = file;
		this.func = func;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
		this.key = key;
	}

	public AsynPostFiles(String url, File file, UploadImageListener func,
			int uploadtype, Context tcontext, ProgressBar pbaronpic,
			String Fileparam, String Otherparams) {
		this.url = url;
		this.file = file;
		this.func = func;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
		this.Fileparam = Fileparam;
		this.Otherparams = Otherparams;
	}
	public AsynPostFiles(String url, File file, UploadImageListener func,
			int uploadtype, Context tcontext, ProgressBar pbaronpic,
			String Fileparam, String Otherparams,String keys,String key) {
		this.url = url;
		this.file = file;
		this.func = func;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
		this.Fileparam = Fileparam;
		this.Otherparams = Otherparams;
		this.keys=keys;
		this.key = key;
	}

	public AsynPostFiles(String url, File file, UploadImageListener func,
			int uploadtype, Context tcontext, ProgressBar pbaronpic,
			String Fileparam, String Otherparams,String keys,String path,String key) {
		this.url = url;
		this.file = file;
		this.func = func;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
		this.Fileparam = Fileparam;
		this.Otherparams = Otherparams;
		this.keys=keys;
		this.path=path;
		this.key = key;
	}

	protected String doInBackground(Integer... temp) {
		String result = "";
		// Type 0 uses UploadUtil, so no progress is published for it.
		if (uploadtype == 0) {
			result = UploadUtil.uploadFile(file, url);
		} else if (uploadtype == 1||uploadtype == 2||uploadtype == 3||uploadtype == 4||uploadtype == 11) {

			HttpClient httpClient = new DefaultHttpClient();

			HttpContext localContext = new BasicHttpContext();

			HttpPost httpPost = new HttpPost(url);



			try {

				CustomMultipartEntity entity = new CustomMultipartEntity(

						new CustomMultipartEntity.ProgressListener() {

							// Percent is the bytes written over totalSize, truncated: 512 of 2048
							// bytes publishes 25.
							@Override
							public void transferred(long num) {
								// 获取完成状态百分比
								publishProgress((int) ((num / (float) totalSize) * 100));

							}

						});
				// The file field is named "fileupload" unless Fileparam passes
				// HelpUtils.isnotNull.
				String partName = "fileupload";
				if (HelpUtils.isnotNull(Fileparam)) {
					partName = Fileparam;
				}
				// Type 11 sends the file as Base64 text in a string field instead of a binary
				// part, and it never adds the path field.
				if(uploadtype == 11){
					entity.addPart(partName, new StringBody(encodeBase64File(file), Charset.forName("UTF-8")));
				}else{

					entity.addPart(partName, new FileBody(file));
					if(HelpUtils.isnotNull(path)){
						entity.addPart("path", new StringBody(path, Charset.forName("UTF-8")));
					}
				}
				if(HelpUtils.isnotNull(key)){
					entity.addPart("key", new StringBody(key, Charset.forName("UTF-8")));
				}
				totalSize = entity.getContentLength();
				if (HelpUtils.isnotNull(Otherparams)) {
					String[] values = Otherparams.split("&");
					int count = values.length;
					if (count == 0) {
						count = 1;
					}
					// Each pair must be "name=value", split at its first '=' so a value may be empty
					// or hold '='; a pair without '=' throws, the catch below runs, and the result
					// stays empty.
					for (int i = 0; i < count; i++) {
						StringBody sb = new StringBody(values[i].split("=", 2)[1].trim(), Charset.forName("UTF-8"));
						entity.addPart(values[i].split("=", 2)[0].trim(), sb);
					}
				}

				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost,
						localContext);

				String responseText = EntityUtils.toString(response.getEntity());



				// Releases the request entity only after the response body has been read into a
				// string.
				if (entity != null) {

					entity.consumeContent();

				}
				result = responseText;

			} catch (Exception e) {
				// On any failure result stays empty, and onPostExecute still passes that empty
				// string to the listener.
				e.printStackTrace();
			} finally {
				// The client is created per call, so its connection manager is shut down on both
				// success and failure.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;

	}



	/**
	 * Reads the file into a buffer sized from file.length() cast to int, then encodes it with
	 * Base64.DEFAULT, which wraps the output into lines.
	 */
	public static String encodeBase64File(File file) throws Exception {
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int)file.length()];
		inputFile.read(buffer);
 		inputFile.close();
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	@Override
	protected void onPostExecute(String s) {

		// pd exists only for type 1, because onPreExecute creates it only in that case.
		if (uploadtype == 1) {
			pd.dismiss();
		}
		if (uploadtype == 2) {
			pbaronpic.setVisibility(View.GONE);
		}
		// The local file is deleted whatever the result, before the listener is told.
		HelpUtils.deleteFile(file.getAbsolutePath());
		func.uploadImageSuccess(s);
	}

	@Override
	protected void onPreExecute() {
		if (uploadtype == 1) {

			pd = new ProgressDialog(tcontext);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("图片上传中...");
			pd.setCancelable(false);
			// Anchors the dialog at the bottom, raised 100 pixels, with a width and height of 200.
			WindowManager.LayoutParams params = pd.getWindow().getAttributes();
			pd.getWindow().setGravity(Gravity.BOTTOM);
			params.y = 100;
			params.width = 200;
			params.height = 200;
			pd.getWindow().setAttributes(params);
			pd.show();
		} else if (uploadtype == 2) {
			pbaronpic.setVisibility(View.VISIBLE);
		}
	}

	protected void onProgressUpdate(Integer... a) {
		int k = a[0];
		try{
			// The script gets one string holding the percent and keys joined by a comma, for
			// example '37,img1'.
			if(HelpUtils.isnotNull(this.keys)){
				Log.e(this.keys+"-------------------------------------");
				if(HelpUtils.isnotNull(InitMainApplication.NOWWebView)){
					InitMainApplication.NOWWebView.loadUrl("javascript:fun_z_returnuploadOneofpicprogress('"+k+","+this.keys+"')");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if (uploadtype == 1) {
			pd.setProgress(k);
		}
		// The secondary progress runs 5 points ahead of the primary progress while the upload is
		// between 0 and 100 percent.
		if (uploadtype == 2) {
			pbaronpic.setProgress(k);
			if (k < 100 && k > 0) {

				pbaronpic.setSecondaryProgress(k + 5);

			}
		}
		// Type 3 writes to howcount, which only the first constructor sets. It caps k at 100, so k
		// = 97 shows "(97%) " and sets the secondary progress to 100, because 102 is past the cap.
		if (uploadtype == 3) {
			if (k >= 100) {
				k = 100;
			}
			howcount.setText("(" + k + "%) ");
			pbaronpic.setProgress(k);
			if (k < 100 && k > 0) {
				k = k + 5;
				if (k >= 100) {
					pbaronpic.setSecondaryProgress(100);
				} else {
					pbaronpic.setSecondaryProgress(k);
				}

			}
		}
	}
}
