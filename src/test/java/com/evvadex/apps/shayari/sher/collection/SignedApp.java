package com.evvadex.apps.shayari.sher.collection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;

/**
 * The app in a fresh process, its package signed with a certificate as Android hands it to an
 * installed package: the debug certificate that the content is encoded for, or another one.
 */
final class SignedApp {

	static Application start() throws Exception {
		return start(Files.readAllBytes(Paths.get("src/main/signing/debug.cer")));
	}

	static Application start(byte[] certificate) throws Exception {
		// A new process holds no content helper yet; the sandbox keeps statics between tests.
		Field instance = ShayariProviderClass.class.getDeclaredField("SINGLE_INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(certificate) };
		return app;
	}
}
