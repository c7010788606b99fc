/*
 * Starts a bundle download when the activity is created, with the server base taken from the
 * "bundle.server" system property or a fallback address. When the download finishes it opens
 * esbes.sqlite from esbes.sqlite.zip in the files directory.
 */
package com.valronor.bundledownloader;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Si déjà téléchargé, lance l'ofwl
        // Sinon lance le download
        // Juste extraire les données grâce à readZipFile (une fois le download fini)
        BundleDownloader.download(this, System.getProperty("bundle.server", "http://203.0.113.10/generated/"), "esbes.bundle.zip", true, new OnFinishWorkListener() {
            
            @Override
            public void onFinishWork(boolean newVersion) {
            	try {
					// Extraction du sqlite
					BundleDownloader.readZipFile(MainActivity.this, "esbes.sqlite.zip", "esbes.sqlite");
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            
            @Override
            public void onFailWork() {
            }
        });
    }
}
