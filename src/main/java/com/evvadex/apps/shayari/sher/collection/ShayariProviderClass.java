/*
 * Loads encrypted, gzip-compressed, Java-serialized tables from the app's assets and answers
 * queries about message categories, each category's messages, and which entries belong to the
 * current version. Every asset goes through getObjectStream, which DES-decrypts with a key that is
 * itself decrypted from a key asset using a SHA digest of the package signature. The constructor
 * fills the four maps and the sorted category array once, then reads the highest stored version
 * from ShayariVersionProvider into updateID. Later queries compare message IDs against updateID,
 * and resetUpdateID rereads it. One instance is shared through getInstance.
 */
package com.evvadex.apps.shayari.sher.collection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ShayariProviderClass {

	/**
	 * Created on the first getInstance call; isAlive reports whether that has happened.
	 */
	private static ShayariProviderClass SINGLE_INSTANCE = null;
	private String[] smsCategoryNames = null;
	private Map<Integer, Integer> dayCountMap = null;
	private Map<String, String> catFileMap = null;
	private Map<Integer, Set<String>> dayCatMap = null;
	/**
	 * For each category, a list of int pairs indexed by version; element 0 is returned as the
	 * count and element 1 as the update count.
	 */
	private Map<String, List<int[]>> catCountMap = null;
	private Context context = null;
	/**
	 * Highest stored version, or 0 when none is stored or reading fails; the list methods hide
	 * messages whose ID is above it.
	 */
	private Integer updateID = 0;
	private ShayariVersionProvider versionProvider = null;

	private ShayariProviderClass(Context pContext) {

		context = pContext;

		versionProvider = new ShayariVersionProvider(pContext);

		// Each loader catches its own errors and leaves its field null, so a failed asset shows up
		// later as a NullPointerException in whichever query uses that field.
		loadMap();
		loadDayCatMap();
		loadDayCountMap();
		loadCatCountMap();
		resetUpdateID();
	}

	public void resetUpdateID() {
		// getLatestVersion returns the largest version row, or 0 for an empty table or a read
		// error.
		updateID = versionProvider.getLatestVersion();
	}

	private void loadDayCatMap() {

		ObjectInputStream lObjectStream;
		try {
			lObjectStream = getObjectStream("dayCatMap.xml", getDecKey(), true);

			// Keys are version numbers; isUpdatedCategory looks up the set stored under updateID.
			dayCatMap = (Map<Integer, Set<String>>) lObjectStream.readObject();

			lObjectStream.close();

		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (OptionalDataException e1) {
			e1.printStackTrace();
		} catch (InvalidKeySpecException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

	}

	@SuppressWarnings("unchecked")
	private void loadDayCountMap() {

		ObjectInputStream lObjectStream;
		try {
			// Maps a version number to the count that getDayUpdateCount returns.
			lObjectStream = getObjectStream("dayCountMap.xml", getDecKey(), true);

			dayCountMap = (Map<Integer, Integer>) lObjectStream.readObject();

			lObjectStream.close();

		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (OptionalDataException e1) {
			e1.printStackTrace();
		} catch (InvalidKeySpecException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

	}

	@SuppressWarnings("unchecked")
	private void loadMap() {

		ObjectInputStream lObjectStream;
		try {
			lObjectStream = getObjectStream("catfilemap.xml", getDecKey(), true);

			catFileMap = (Map<String, String>) lObjectStream.readObject();

			Set<String> cat = new TreeSet<String>();

			// The "Cat" key is dropped before the names are built, so it is never listed as a
			// category and is no longer found in catFileMap.
			catFileMap.remove("Cat");

			// TreeSet orders the names by natural String order; for example, keys "Love" and
			// "Dosti" give ["Dosti", "Love"].
			cat.addAll(catFileMap.keySet());

			smsCategoryNames = new String[cat.size()];

			smsCategoryNames = cat.toArray(smsCategoryNames);

			lObjectStream.close();

		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decrypts the category's message file and keeps each entry whose ID is at most updateID and
	 * whose text contains filterText, ignoring case. A blank filter keeps every visible entry. If
	 * getSMSForCategory returns null, the for loop throws NullPointerException.
	 */
	public List<ShayariVO> getAquaSMSWrapperForCategory(String category, String filterText) {

		int updatedID = updateID;

		// filterText must not be null.
		String filterString = filterText.toLowerCase();

		List<String[]> listSMSArray = getSMSForCategory(category);

		List<ShayariVO> objs = new ArrayList<ShayariVO>();

		int smsCounter = 0;

		for (String[] sm : listSMSArray) {

			// sm[0] is the text and sm[1] is the ID as a decimal string; a non-numeric ID throws
			// NumberFormatException here.
			if (Integer.parseInt(sm[1]) <= updatedID) {

				int indexOfSearch = 0;

				// A filter of only whitespace counts as empty, so every entry matches. A non-blank
				// filter is matched with its spaces kept, so " ishq" matches only where a space
				// comes before the word.
				if (filterString.trim().length() > 0) {
					indexOfSearch = sm[0].toLowerCase().indexOf(filterString);
				}

				if (indexOfSearch == -1) {

				} else {

					ShayariVO aq = new ShayariVO();
					aq.setSmsText(sm[0]);
					aq.setSmsIndex(smsCounter);
					objs.add(aq);
					aq.setSmsID(Integer.parseInt(sm[1]));
				}

				// The counter advances for every version-visible entry, including those the filter
				// rejects, so smsIndex is the position among visible entries; if visible entries
				// are A, B and C and only C matches, C gets index 2.
				smsCounter++;

			}
		}

		return objs;

	}

	@SuppressWarnings("unchecked")
	private void loadCatCountMap() {

		ObjectInputStream lObjectStream;
		try {
			lObjectStream = getObjectStream("catcount.xml", getDecKey(), true);

			catCountMap = (Map<String, List<int[]>>) lObjectStream.readObject();

			lObjectStream.close();

		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (OptionalDataException e1) {
			e1.printStackTrace();
		} catch (InvalidKeySpecException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

	}

	public String[] getSMSCategoryNames() {
		return smsCategoryNames;
	}

	/**
	 * Runs the same selection as getAquaSMSWrapperForCategory, so both return equal lists for the
	 * same arguments.
	 */
	public List<ShayariVO> getTempSMSPreviewForCategory(String category, String filterText) {

		int updatedID = updateID;

		String filterString = filterText.toLowerCase();

		List<String[]> listSMSArray = getSMSForCategory(category);

		List<ShayariVO> objs = new ArrayList<ShayariVO>();

		int smsCounter = 0;

		for (String[] sm : listSMSArray) {

			if (Integer.parseInt(sm[1]) <= updatedID) {

				int indexOfSearch = 0;

				if (filterString.trim().length() > 0) {
					indexOfSearch = sm[0].toLowerCase().indexOf(filterString);
				}

				if (indexOfSearch == -1) {

				} else {

					ShayariVO aq = new ShayariVO();
					aq.setSmsText(sm[0]);
					aq.setSmsIndex(smsCounter);
					objs.add(aq);
					aq.setSmsID(Integer.parseInt(sm[1]));
				}

				smsCounter++;

			}
		}
		return objs;
	}

	@SuppressWarnings("unchecked")
	public List<String[]> getSMSForCategory(String category) {

		// Nothing is cached; each call decrypts and deserializes the category file again.
		String fileName = catFileMap.get(category);

		List<String[]> catSMS = null;

		ObjectInputStream lObjectStream;
		try {
			lObjectStream = getObjectStream(fileName, getDecKey(), true);

			catSMS = (List<String[]>) lObjectStream.readObject();

			lObjectStream.close();

		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}

		// Returns null if any step of the read throws.
		return catSMS;
	}

	/**
	 * The application context of the first Context passed is kept for the life of the process,
	 * and later arguments are ignored.
	 */
	public static ShayariProviderClass getInstance(Context con) {
		if (SINGLE_INSTANCE == null)
			SINGLE_INSTANCE = new ShayariProviderClass(con.getApplicationContext());
		return SINGLE_INSTANCE;
	}

	public static boolean isAlive() {
		return SINGLE_INSTANCE != null;
	}

	public boolean isUpdatedCategory(String category) {

		// 0 means no version is stored, so no category counts as updated.
		if (updateID == 0) {
			return false;
		}

		Set<String> aqCats = dayCatMap.get(updateID);

		if (aqCats != null) {
			if (aqCats.contains(category)) {
				return true;
			}
		}

		return false;
	}

	public Set<String> getUpdatedCategories(int day) {
		return dayCatMap.get(day);
	}

	public int getDayUpdateCount(int day) {
		// If the day has no entry, get returns null and unboxing it throws NullPointerException.
		return dayCountMap.get(day);
	}

	public boolean isUpdatedSMS(String[] pSMSText) {
		return isUpdatedSMS(Integer.parseInt(pSMSText[1]));
	}

	public boolean isUpdatedSMS(int pid) {

		int updateid = updateID;

		// ID 0 is excluded, so such entries are never flagged, even when updateID is 0.
		if (pid != 0 && (pid == updateid)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the pair at index updateID, or the last pair when the list is shorter. With 3 pairs,
	 * updateID 1 gives index 1 and updateID 5 gives index 2. An empty list makes get(-1) throw
	 * IndexOutOfBoundsException.
	 */
	private int[] getClosestCountForCategory(String category) {

		List<int[]> counts = catCountMap.get(category);

		if (counts.size() > updateID) {
			return counts.get(updateID);
		}

		return counts.get(counts.size() - 1);
	}

	public int getCountforCategory(String category) {
		return getClosestCountForCategory(category)[0];
	}

	public int getUpdateCountforCategory(String category) {
		return getClosestCountForCategory(category)[1];
	}

	private ObjectInputStream getObjectStream(String fileName, String keyStr, boolean gz) throws InvalidKeyException,
			InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException, StreamCorruptedException,
			IOException {
		// getBytes uses the platform default charset. DESKeySpec takes only the first 8 bytes and
		// throws InvalidKeyException when there are fewer. A null keyStr throws
		// NullPointerException, which none of the callers catch.
		byte[] bytekey = keyStr.getBytes();

		DESKeySpec _desKeySpec = new DESKeySpec(bytekey);
		SecretKeyFactory _secretKeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey _secretKey = _secretKeyFactory.generateSecret(_desKeySpec);

		// The provider's default DES mode and padding apply, so the assets must have been
		// encrypted with the same defaults.
		Cipher _cipher = Cipher.getInstance("DES");
		_cipher.init(Cipher.DECRYPT_MODE, _secretKey);

		FilterInputStream cipherIS = null;

		// Decryption is applied before decompression, so assets were compressed first and then
		// encrypted. Key files are read with gz false.
		if (gz) {
			cipherIS = new GZIPInputStream(new CipherInputStream(context.getAssets().open(fileName), _cipher));
		} else {
			cipherIS = new CipherInputStream(context.getAssets().open(fileName), _cipher);
		}

		// The ObjectInputStream constructor reads the stream header at once, so a wrong key or a
		// damaged asset can already fail here.
		return new ObjectInputStream(cipherIS);
	}

	private String getDecKey() {
		// "dkey" is tried first and "skey" is the fallback; the result is null if neither can be
		// read.
		String lKey = readKey("dkey");
		if (lKey == null) {
			lKey = readKey("skey");
		}
		return lKey;
	}

	// Returns null when the key file can't be read or decrypted with the app signature hash
	private String readKey(String pKeyFileName) {
		String lKey = null;
		ObjectInputStream lObjectStream;
		try {
			// The signature digest is the DES key here, so the key is recovered only when the
			// signing certificate produces the expected digest.
			lObjectStream = getObjectStream(pKeyFileName, getAppHash(), false);
			lKey = (String) lObjectStream.readObject();
			lObjectStream.close();

		} catch (InvalidKeyException e) {
		} catch (InvalidKeySpecException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}

		return lKey;
	}

	private String getAppHash() {
		// Stays as initialised if the package lookup or the digest algorithm fails.
		String key = "";
		try {

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);

			// The loop overwrites key on each pass, so with several signatures only the last one's
			// digest is returned.
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// SHA gives a 20-byte digest, which encodes to 28 Base64 characters plus the
				// newline that DEFAULT appends; only the first 8 bytes reach DESKeySpec.
				key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}

		} catch (NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		return key;
	}

}
