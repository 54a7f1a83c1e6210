package LanlaTia;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Represents a local file or directory being read from or written to.
 */
public class LocalFileSource {
	/**
	 * The name of a source
	 */
	public String name;

	/**
	 * The path of a source
	 */
	public String path;

    public String directory;

	/**
	 * The mode and state flags
	 */
	public int flags;

	/**
	 * The open file handle
	 */
	public RandomAccessFile file;

	public String[] entries;

	public int entryIndex;

    /**
     * The depth of the recursion
     */
    private int depth;

    /**
     * <code>true</code> if we are appending to the end of the file
     */
    private boolean appendMode = false;

    /**
     * The file filter used to match files
     */
    private FileFilter filter;

    /**
     * The append argument sets flag 4, which makes open() list a directory and nextEntry() walk
     * its entries; it is separate from appendMode, which only type bit 4 in openFile sets.
     */
    public LocalFileSource(String path, boolean append) {
        super();
		if (append) {
			this.flags = 4;
		}
		this.path = path;
    }

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getPath() {
		return path;
	}

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String value) {
        this.directory = value;
    }

	public void setEntries(String[] value) {
		this.entries = value;
	}

    public void setFilter(FileFilter filter) {
        this.filter = filter;
    }

    public FileFilter getFilter() {
        return filter;
    }

    /**
     * Bit 0x80 marks the source finished: open() then returns 0 at once, and nextEntry() returns
     * the next name without applying the filter.
     */
    public boolean isDone() {
        return ((flags & 0x80) != 0);
    }

    public void markDone() {
        flags |= 0x80;
    }

    public boolean isAppend() {
        return ((flags & 4) != 0);
    }

    public boolean isRead() {
        return ((flags & 1) != 0);
    }

    public boolean isWrite() {
        return ((flags & 2) != 0);
    }

    public boolean isClosed() {
        return (this.file == null);
    }

    /**
     * Opens the underlying resource, returning a response code.
     */
    public int open(int level, int type, FileFilter filter, int depth) throws IOException {
        this.depth = depth;

        if (isDone()) {
            return 0;
        }

        File file = new File(getDirectory());
		if (isAppend()) {
			// get a file listing of the directory
			return listDirectory(file, type);
		} else {
			int response;
			// Depths up to 4 open a single file; deeper levels reach openUnsupported, which always
			// throws.
			if (depth <= 4) {
				// open a single file
				response = openFile(file, type, filter);
			} else {
				// deeper levels are not supported
				response = openUnsupported(file, level, type, filter);
			}
			return response;
		}
    }

    /**
     * Reads data from the source
     */
    public int read(byte[] data, long offset) throws IOException {
		if (file == null) {
			return 0;
		}

        long length = file.length();

        // An offset at or past the end returns 0, the same result as a closed source.
        if (offset >= length) {
            return 0;
        }

        file.seek(offset);
        // One read call; fewer than data.length bytes may be returned.
        return file.read(data);
    }

	/**
	 * Writes the buffer at the given offset, or at the end of the file
	 * in append mode.
	 */
	public void write(byte[] data, long offset) throws IOException {
		if (file == null) {
			return;
		}

        final long length = file.length();

        // Writing at offset 10 in a 4-byte file first grows it to 10 bytes; RandomAccessFile
        // leaves the contents of bytes 4 to 9 undefined.
        if (offset > length) {
          // extend the file up to the offset
          file.setLength(offset);
        }

        // In append mode the caller's offset is ignored and data lands at the current end, after
        // any growth above.
        if (appendMode) {
          offset = file.length();
        }

        file.seek(offset);
        file.write(data);
	}

    /**
     * Gets the next entry from the list and returns <code>true</code> if
     * we can continue.
     */
    public boolean nextEntry(String[] name, FileFilter filter,
      boolean recursiveList) {

        if (isAppend()) {
            if (entries != null) {
                // entryIndex moves past every name checked, so rejected names are not revisited
                // and the next call resumes after the last returned name.
                while (entryIndex < entries.length) {
                    name[0] = entries[entryIndex++];

                    if (isDone()) {
                        return true;
                    }

                    // Names resolve against directory, not path.
                    File child = new File(directory, name[0]);
                    if (FileUtils.accept(child, filter, depth, recursiveList)) {
                      return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Closes the file source
     */
    public void close() {
        if (this.file != null) {
			try {
				this.file.close();
			} catch (IOException e) {

			}
			// The handle is cleared even when close fails, so isClosed() is true and read/write
			// become no-ops.
			this.file = null;
        }
    }

	/**
	 * Opens a file based on the mode and type specified.
	 */
	private int openFile(File file, int type, FileFilter filter)
		throws IOException {

    	String mode = "r";
		// Bit 1 only records read intent; the mode is "r", or "rw" when bit 2 is set.
		if ((type & 1) != 0) {
			this.flags |= 1;
		}

		if ((type & 2) != 0) {
			mode += "w";
			this.flags |= 2;
		}

		// unless flag 8 is set, the file must already exist
		if (((type & 8) == 0) && (!file.exists())) {
			return 2;
		}

		// Bit 0x10 runs before the 0x20 check, so a file it deletes no longer counts as existing
		// there.
		if (((type & 0x10) != 0) && file.exists()) {
			file.delete();
		}

		// Bit 0x20 rejects an existing file with code 11.
		if (((type & 0x20) != 0) && file.exists()) {
			return 11;
		}

        if ((type & 4) != 0) {
          this.appendMode = true;
        }

        // Mode "r" on a missing file throws FileNotFoundException; only "rw" creates the file.
        this.file = new RandomAccessFile(file, mode);
		return 0;
	}

	/**
	 * Opening a resource at this level is not supported.
	 */
	private int openUnsupported(File file, int level, int type, FileFilter filter)
		throws IOException {

        throw new EdiException(-1, "Not supported yet");
	}

		/**
		 * Lists the contents of a directory.
		 */
	private int listDirectory(File file, int type)
		throws IOException {

        // Code 19 means not a directory, code 3 means the listing failed.
        if (!file.isDirectory()) {
            return 19;
        }

		this.entryIndex = 0;
		this.entries = file.list();

		if (entries == null) {
		  return 3;
		}

        for (int i = 0; i < entries.length; i++) {
            entries[i] = baseName(entries[i]);
        }

		// Type bit 1 drops subdirectories and keeps only files.
		if (((type & 1) == 1)) {
			Vector list = new Vector();
			for  (int i = 0; i < entries.length; i++) {
				if (!FileUtils.isDirectory(new File(getDirectory(), entries[i]))) {
                	list.add(entries[i]);
				}
			}
			entries = new String[list.size()];
			for (int i = 0; i < entries.length; i++) {
				entries[i] = (String) list.get(i);
			}
		}
		return 0;
	}

    private String baseName(String path) {
        return new File(path).getName();
    }
}
