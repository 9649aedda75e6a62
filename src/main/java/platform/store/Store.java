/*
 * Loads the whole store into memory when opened and writes it all back on close, so changes made
 * in between reach disk only if close runs.
 */
package platform.store;

import com.zenmevex.tom.pkczx.ChangzhenTom;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Record store kept as one file in the app's files folder: a count, then each record as its
 * length and bytes.
 */
public final class Store {

	private final File file;
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private Store(File file) {
		this.file = file;
	}

	/** The named store, or null when it does not exist and create is false. */
	public static Store open(String name, boolean create) throws IOException {
		// Needs ChangzhenTom.instance, so it can only run once the activity exists.
		File file = new File(ChangzhenTom.instance.getFilesDir(), name + ".rms");
		Store store = new Store(file);
		if (file.exists()) {
			DataInputStream input = new DataInputStream(new FileInputStream(file));
			try {
				// A file cut short makes readInt or readFully throw EOFException, which open
				// passes on after closing the stream.
				for (int count = input.readInt(); count > 0; count--) {
					byte[] record = new byte[input.readInt()];
					input.readFully(record);
					store.records.add(record);
				}
			} finally {
				input.close();
			}
		} else if (!create) {
			return null;
		}
		return store;
	}

	public final int recordCount() {
		return records.size();
	}

	public final void addRecord(byte[] data) {
		// The copy keeps later changes to the caller's array out of the store.
		records.add(data.clone());
	}

	/** Stores the payload after the first record, in place of the payload saved before. */
	public final void addRecord(byte[] data, int length) {
		// Keeps only the first record: with three records it removes two, and with none the
		// payload itself becomes the first.
		while (records.size() > 1) {
			records.remove(records.size() - 1);
		}
		// A length beyond the array pads the copy with zero bytes.
		records.add(Arrays.copyOf(data, length));
	}

	/** The payload: the last record. */
	public final byte[] readRecord() {
		return records.isEmpty() ? null : records.get(records.size() - 1).clone();
	}

	public final void close() throws IOException {
		// Rewrites the whole file, creating it if needed.
		DataOutputStream output = new DataOutputStream(new FileOutputStream(file));
		try {
			output.writeInt(records.size());
			for (byte[] record : records) {
				output.writeInt(record.length);
				output.write(record);
			}
		} finally {
			output.close();
		}
	}
}
