/*
 * Turns a sample file of pipe-separated lines into encrypted content files. Lines are grouped by
 * category into a TreeMap, and each category gets its own file. Four index maps record which
 * categories and how many shayari each update adds, plus each category's counts per update. Every
 * file goes through write with one random content key: it is serialized, optionally gzipped, then
 * DES-encrypted. The content key itself goes to dkey, encrypted under a key taken from the
 * certificate's SHA-1 hash.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Writes the content assets that ShayariProviderClass reads, from the plain sample and the signing
 * certificate. Each data file is Java-serialized, gzipped and DES-encrypted with a new content key;
 * "dkey" holds that key, encrypted under Base64(SHA-1 of the certificate), not gzipped.
 * Run by the build: java ContentEncoder.java SAMPLE CERTIFICATE OUTPUT_DIR
 */
public class ContentEncoder {

	public static void main(String[] args) throws Exception {

		// Sorted by name, so the cat file numbers follow alphabetical category order.
		Map<String, List<String[]>> categories = new TreeMap<String, List<String[]>>();
		// Maps an update number to the sorted set of categories that gain shayari at it; update 0
		// is never entered here.
		Map<Integer, Set<String>> dayCatMap = new HashMap<Integer, Set<String>>();
		Map<Integer, Integer> dayCountMap = new HashMap<Integer, Integer>();
		int lastUpdate = 0;

		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// Each line is category|update|text; the limit of 3 keeps any further pipes inside the
			// text. A line with fewer fields fails at fields[1] or fields[2], and a non-numeric
			// update throws NumberFormatException.
			String[] fields = line.split("\\|", 3);
			int update = Integer.parseInt(fields[1]);
			categories.computeIfAbsent(fields[0], k -> new ArrayList<String[]>())
					.add(new String[] { fields[2].replace("\\n", "\n"), fields[1] });
			if (update > 0) {
				dayCatMap.computeIfAbsent(update, k -> new TreeSet<String>()).add(fields[0]);
				dayCountMap.merge(update, 1, Integer::sum);
			}
			// lastUpdate starts at 0, so a sample with only update-0 lines gives counts lists of
			// one entry.
			lastUpdate = Math.max(lastUpdate, update);
		}

		File out = new File(args[2]);
		out.mkdirs();
		// Setting the top bit keeps the hex string at exactly 16 characters, because toHexString
		// drops leading zeros; DESKeySpec needs at least 8 key bytes.
		String key = Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE);

		Map<String, String> catFileMap = new HashMap<String, String>();
		Map<String, List<int[]>> catCountMap = new HashMap<String, List<int[]>>();
		for (Map.Entry<String, List<String[]>> category : categories.entrySet()) {
			// The size is read before put, so files are named cat0, cat1 and so on, in category
			// name order.
			String fileName = "cat" + catFileMap.size();
			catFileMap.put(category.getKey(), fileName);
			write(new File(out, fileName), category.getValue(), key, true);

			// {shayari visible at update u, shayari added at u}; those there from the start are not added.
			List<int[]> counts = new ArrayList<int[]>();
			// Example: a category with updates 0, 0, 2 and lastUpdate 3 gives [2,0], [2,0], [3,1],
			// [3,0]; the list index is the update number.
			for (int u = 0; u <= lastUpdate; u++) {
				int[] count = new int[2];
				for (String[] shayari : category.getValue()) {
					int update = Integer.parseInt(shayari[1]);
					count[0] += update <= u ? 1 : 0;
					count[1] += update == u && u > 0 ? 1 : 0;
				}
				counts.add(count);
			}
			catCountMap.put(category.getKey(), counts);
		}

		write(new File(out, "catfilemap.xml"), catFileMap, key, true);
		write(new File(out, "dayCatMap.xml"), dayCatMap, key, true);
		write(new File(out, "dayCountMap.xml"), dayCountMap, key, true);
		write(new File(out, "catcount.xml"), catCountMap, key, true);

		// The JCA name SHA means SHA-1, a 20-byte digest whose Base64 text is 28 characters.
		byte[] certificateHash = MessageDigest.getInstance("SHA").digest(Files.readAllBytes(Paths.get(args[1])));
		// The content key is written as a serialized String without gzip, and the Base64 text
		// serves as its DES key.
		write(new File(out, "dkey"), key, Base64.getEncoder().encodeToString(certificateHash), false);
	}

	private static void write(File file, Object content, String key, boolean gz) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		// DESKeySpec takes only the first 8 bytes of the key string's default-charset bytes.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
		// Streams nest as file, cipher, optional gzip and object stream, so data is serialized,
		// then compressed, then encrypted.
		OutputStream stream = new CipherOutputStream(new FileOutputStream(file), cipher);
		if (gz) {
			stream = new GZIPOutputStream(stream);
		}
		// Closing the object stream closes the whole chain inward. Gzip writes its trailer before
		// the cipher emits its final padded block; without the close, the file would be cut short.
		try (ObjectOutputStream objectStream = new ObjectOutputStream(stream)) {
			objectStream.writeObject(content);
		}
	}
}
