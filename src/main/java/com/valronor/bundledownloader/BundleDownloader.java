/*
 * Fetches a zip bundle over HTTP into the app's private files directory and unpacks its entries
 * there, with helpers that read single entries from a zip. Each download call stores its
 * parameters in static fields and posts one shared runnable on a handler. That runnable copies the
 * parameters and starts a worker thread, which asks a version endpoint whether to refresh,
 * downloads, extracts and then reports through the stored listener. The static finished and
 * newVersion flags carry the outcome to isFinished and setOnFinishWorkListener, so only one
 * download's state is tracked at a time.
 */
package com.valronor.bundledownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

@SuppressLint("NewApi")
public class BundleDownloader {

	public static String DEFAULT_FICHIER = "coverflow.bundle.android.zip";
	public static String ELSEVIER_URL = "http://downloads.example/";
	private static Context context;
	private static String filename;
	/**
	 * Cleared by startDl and set back to true by the worker on every exit path, including the
	 * IOException path.
	 */
	private static boolean finished = true;
	private static Map<String, String> headers;
	private static Handler dlHandler = new Handler();
	// Runnable de téléchargement
	private static Runnable dlRunnable = new Runnable() {

		@Override
		public void run() {
			// Ce téléchargement garde ses paramètres, même si un autre est lancé
			final Context context = BundleDownloader.context;
			final String url = BundleDownloader.url;
			final String filename = BundleDownloader.filename;
			final Map<String, String> headers = BundleDownloader.headers;
			// Only the static field is cleared; the worker keeps its own final copy of the
			// context.
			BundleDownloader.context = null;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						newVersion = false;
						ConnectivityManager conMan = ((ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE));
						// verifZip extracts the archive as a side effect, so an offline device
						// with a readable bundle skips this branch and ends with
						// onFinishWork(false).
						if (conMan.getActiveNetworkInfo() == null
								&& !verifZip(context, filename)) {
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (showToast)
										Toast.makeText(
												context,
												"Une connexion internet est requise pour télécharger les données",
												Toast.LENGTH_SHORT).show();
								}
							});
							// The listener is read from the static field at callback time, so a
							// later download call that set another listener receives this result.
							if (ofwl != null)
								ofwl.onFailWork();

							finished = true;
							return;
						}
						// isCurrentVersion returns false when the server reply contains "ok", so
						// that reply or an unreadable local zip triggers a fresh download.
						if (conMan.getActiveNetworkInfo() != null
								&& (!isCurrentVersion(context, url, filename) || !verifZip(
										context, filename))) {
							if (headers != null)
								dlFile(context, url, filename, headers);
							else
								dlFile(context, url, filename);
							// The return value is ignored; this call unpacks the newly downloaded
							// archive into the files directory.
							verifZip(context, filename);

							newVersion = true;
						}
						finished = true;
						if (ofwl != null)
							ofwl.onFinishWork(newVersion);
					} catch (IOException e) {
						e.printStackTrace();
						finished = true;
						if (ofwl != null)
							ofwl.onFailWork();
					}
				}
			}).start();
		}
	};
	private static boolean showToast;
	private static OnFinishWorkListener ofwl;

	private static String url;

	/**
	 * Overwrites the local file, then copies the stream in 1024-byte chunks; url is joined
	 * directly to filename, so it must end with a slash.
	 */
	private static void dlFile(Context context, String url, String filename)
			throws IOException {
		File f = new File(context.getFilesDir() + File.separator + filename);
		f.createNewFile();

		URL url2 = new URL(url + filename);

		BufferedInputStream bis = new BufferedInputStream(url2.openStream());
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(f));

		byte[] barray = new byte[1024];
		int lecture = 0;
		try {
			while ((lecture = bis.read(barray)) != -1)
				bos.write(barray, 0, lecture);
		} finally {
			bis.close();
			bos.close();
		}
	}

	private static void dlFile(Context context, String url, String filename,
			Map<String, String> headers) throws IOException {
		// Keys and values go into parallel arrays, which relies on keySet and values iterating the
		// map in the same order.
		String keys[] = new String[headers.size()];
		headers.keySet().toArray(keys);
		String values[] = new String[headers.size()];
		headers.values().toArray(values);
		File f = new File(context.getFilesDir() + File.separator + filename);
		f.createNewFile();

		URL url2 = new URL(url + filename);
		HttpURLConnection con = (HttpURLConnection) url2.openConnection();
		for (int i = 0; i < headers.size(); i++)
			con.addRequestProperty(keys[i], values[i]);

		BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(f));

		byte[] barray = new byte[1024];
		int lecture = 0;
		try {
			while ((lecture = bis.read(barray)) != -1)
				bos.write(barray, 0, lecture);
		} finally {
			bis.close();
			bos.close();
		}
	}

	/**
	 * Commandes de téléchargement
	 * 
	 * @param context
	 *            Contexte d'execution
	 */
	public static void download(Context context) {
		// Uses the default base URL, DEFAULT_FICHIER and toasts enabled.
		startDl(context, ELSEVIER_URL, DEFAULT_FICHIER, true);
	}

	public static void download(Context context, String filename) {
		startDl(context, ELSEVIER_URL, filename, true);
	}

	public static void download(Context context, String url, String filename) {
		startDl(context, url, filename, true);
	}

	/**
	 * Overloads without a listener leave ofwl as set by an earlier call.
	 */
	public static void download(Context context, String url, String filename,
			boolean showToast) {
		startDl(context, url, filename, showToast);
	}

	public static void download(Context context, String url, String filename,
			boolean showToast, OnFinishWorkListener ofwl) {
		download(context, url, filename, showToast, ofwl, null);
	}

	public static void download(Context context, String url, String filename,
			boolean showToast, OnFinishWorkListener ofwl,
			Map<String, String> headers) {
		// The listener is stored before startDl so the worker finds it when it reports.
		BundleDownloader.ofwl = ofwl;
		startDl(context, url, filename, showToast, headers);
	}

	public static void download(Context context, String filename,
			boolean showToast) {
		startDl(context, ELSEVIER_URL, filename, showToast);
	}

	public static void download(Context context, String filename,
			boolean showToast, OnFinishWorkListener ofwl) {
		download(context, filename, showToast, ofwl, null);
	}

	public static void download(Context context, String filename,
			boolean showToast, OnFinishWorkListener ofwl,
			Map<String, String> headers) {
		BundleDownloader.ofwl = ofwl;
		startDl(context, ELSEVIER_URL, filename, showToast, headers);
	}

	public static void download(Context context, boolean showToast) {
		startDl(context, ELSEVIER_URL, DEFAULT_FICHIER, showToast);
	}

	// Format : "grainAvant" + udid + grainApres
	private static String getGrainApres() {

		// Rounds epoch seconds to the nearest multiple of 600; for example 1,000,000 s gives
		// 1666.67 slots, rounded to 1667, giving "1000200".
		return Math.round(new Date().getTime() / 1000.0f / 600) * 600 + "";
	}

	private static String getGrainAvant() {

		return "SALT_PLACEHOLDER";
	}

	/**
	 * Verifie si la version actuelle est a jour avec la base de donnees.
	 * 
	 * @param context
	 *            Contexte d'execution
	 * @param filename
	 *            Fichier a rechercher pour la version
	 * @return True si la version est a jour. False sinon.
	 * @throws IOException
	 */
	private static boolean isCurrentVersion(Context context, String filename)
			throws IOException {
		return isCurrentVersion(context, ELSEVIER_URL, filename);

	}

	/**
	 * Verifie si la version actuelle est a jour avec la base de donnees.
	 * 
	 * @param context
	 *            Contexte d'execution
	 * @param filename
	 *            Fichier a rechercher pour la version
	 * @return True si la version est a jour. False sinon.
	 * @throws IOException
	 */
	private static boolean isCurrentVersion(Context context, String ODS_URL,
			String filename) throws IOException {
		StringBuffer sb = new StringBuffer();
		// The MD5 of this string goes to the server as the grainb parameter.
		final String salage = getGrainAvant() + "udid" + getGrainApres();
		try {
			final MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			final byte[] resultByte = messageDigest
					.digest(salage.getBytes());

			sb = new StringBuffer();
			// Each byte becomes two hex digits, so 0x0A gives "0a" rather than "a"; the whole
			// string is uppercased when the URL is built.
			for (int i = 0; i < resultByte.length; ++i) {
				String hex = Integer.toHexString(resultByte[i] & 0xFF);
				sb.append(hex.length() < 2 ? "0" + hex : hex);
			}
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// File.lastModified returns 0 when the file is missing, so a first run sends lastModif=0.
		long modificationDate = new File(context.getFilesDir()
				+ File.separator + filename).lastModified() / 1000L;
		// The file name is sent as unpadded, unwrapped Base64 so it fits in the query string.
		String encryptedName = Base64.encodeToString(filename.getBytes(),
				Base64.NO_PADDING | Base64.NO_WRAP);
		URL url = new URL(ODS_URL + "ODCheckVersionFichier.php?udid=udid"
				+ "&grainb=" + sb.toString().toUpperCase(Locale.FRANCE)
				+ "&cheminExterne=" + encryptedName + "&lastModif="
				+ modificationDate);
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Cache-Control", "no-cache");
		conn.setRequestProperty("Cache-Control", "no-store");
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		while ((line = reader.readLine()) != null) {
			buffer.append(line);
		}
		reader.close();
		// True only when the body lacks "ok"; the runnable downloads when this returns false.
		return !buffer.toString().contains("ok");
	}

	/**
	 * If the download is finished or not
	 * 
	 * @return finished
	 */
	public static boolean isFinished() {
		return finished;
	}

	public static InputStream readZipFile(Context context,
			InputStream inputStream, String filename) throws IOException {
		ZipInputStream zin = new ZipInputStream(inputStream);
		ZipEntry ze = null;

		while ((ze = zin.getNextEntry()) != null) {
			// Entries match on the last path segment, so "data/a.db" matches filename "a.db"; the
			// returned ZipInputStream is positioned at that entry.
			if (ze.getName()
					.split("/")[ze.getName().split("/").length - 1]
					.equals(filename) && !ze.isDirectory())
				return zin;
		}

		// Null when the stream ends with no matching file entry.
		return null;
	}

	public static InputStream readZipFile(Context context, String zipFile,
			String filedata) throws IOException {
		// A name containing "/" is taken as a path; a bare name is resolved inside the files
		// directory.
		File f = new File(zipFile.contains("/") ? zipFile : context
				.getFilesDir() + File.separator + zipFile);
		if (f.exists()) {
			ZipFile zf = new ZipFile(f);
			// Tries the exact entry name first, then falls back to a base-name search.
			InputStream is = zf.getInputStream(new ZipEntry(filedata));
			if (is != null)
				return is;

			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				if (ze.getName()
						.split("/")[ze.getName().split("/").length - 1]
						.equals(filedata) && !ze.isDirectory())
					return zf.getInputStream(ze);
			}
			// Closed only when no entry matched; a returned stream still reads from this open
			// ZipFile.
			zf.close();
		}
		return null;
	}

	/**
	 * Ancienne methode. Ne plus utiliser.
	 * 
	 * @deprecated
	 * 
	 * @param context
	 *            L'activite qui attend
	 * @param ofwl
	 *            Listener
	 */
	@Deprecated
	public static void setOnFinishWorkListener(Activity context,
			OnFinishWorkListener ofwl) {
		BundleDownloader.ofwl = ofwl;
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A download that already finished reports at once with the last newVersion value;
				// otherwise the worker calls this listener later.
				if (isFinished())
					BundleDownloader.ofwl.onFinishWork(newVersion);
			}
		});
	}

	private static void startDl(Context context, String url, String filename,
			boolean showToast) {
		// Drops a posting that has not run yet, so only the latest request starts; a worker thread
		// that is already running is not affected.
		dlHandler.removeCallbacks(dlRunnable);
		BundleDownloader.context = context;
		BundleDownloader.url = url;
		BundleDownloader.filename = filename;
		BundleDownloader.showToast = showToast;
		BundleDownloader.headers = null;
		// Reset before posting so isFinished reads false until the worker ends.
		finished = false;
		dlHandler.post(dlRunnable);
	}

	private static void startDl(Context context, String url, String filename,
			boolean showToast, Map<String, String> headers) {
		dlHandler.removeCallbacks(dlRunnable);
		BundleDownloader.context = context;
		BundleDownloader.url = url;
		BundleDownloader.filename = filename;
		BundleDownloader.showToast = showToast;
		BundleDownloader.headers = headers;
		finished = false;
		dlHandler.post(dlRunnable);
	}

	/**
	 * Arrete le processus de telechargement
	 */
	public static void stop() {
		// Only cancels a posted runnable that has not started yet.
		dlHandler.removeCallbacks(dlRunnable);
	}

	private static boolean verifZip(Context context, String zipName) {
		try {
			// Any failure, including a missing or corrupt file, falls to the catch and returns
			// false.
			File f = new File(context.getFilesDir() + File.separator + zipName);
			ZipFile z = new ZipFile(f);
			Enumeration<? extends ZipEntry> e = z.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = e.nextElement();
				InputStream inputStream = z.getInputStream(entry);
				// Entries are written flat under their base name, so two entries with the same
				// name overwrite each other and the later one wins.
				File output = new File(context.getFilesDir() + File.separator
						+ entry.getName()
								.split("/")[entry.getName().split("/").length - 1]);

				if (!entry.isDirectory()) {

					output.createNewFile();
					FileOutputStream fos = new FileOutputStream(output);
					byte[] barray = new byte[1024];
					int lecture;
					while ((lecture = inputStream.read(barray)) != -1) {
						fos.write(barray, 0, lecture);
					}
					fos.flush();
					fos.close();
				}
				inputStream.close();
			}
			z.close();

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Written by the worker thread and read by setOnFinishWorkListener on the UI thread.
	 */
	private static boolean newVersion;
}
