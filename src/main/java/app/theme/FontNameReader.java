package app.theme;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Extracts font display names from TrueType/OpenType name tables.
 */
public class FontNameReader {

	/**
	 * Name table ID for family name
	 */
	public static int FAMILY_NAME_ID = 1;

	/**
	 * Name table ID for full name
	 */
	public static int FULL_NAME_ID = 4;
	

	/**
	 * Keys are name ids. A later record with the same id overwrites an earlier one, so the last
	 * platform or language read wins.
	 */
	private Map names = new HashMap();

	/**
	 * Parses the font name table into a reusable id -> string map.
	 *
	 * @param in random-access font file positioned at the start of the file
	 * @throws IOException when the font file cannot be read
	 */
	private void readNameTable(RandomAccessFile in) throws IOException
	{
		// The sfnt version is read as two shorts. Only 1.0 and the CFF tag "OTTO" are accepted;
		// any other version returns with no names read.
		short majorVersion = in.readShort();
		short minorVersion = in.readShort();

		// numTables is read before the version check. The seek below then skips the remaining 6
		// bytes of the 12-byte offset table (4 version + 2 count + 6).
		short numTables = in.readShort();

		if((majorVersion == 1 && minorVersion == 0) == false
				&& (majorVersion == 0x4F54 && minorVersion == 0x544F) == false)
		{
			return;
		}

		// Skip to the table directory after the 12-byte offset table
		in.seek(12);

		byte[] tagBytes = new byte[4];
		// A single record object is reused for every directory entry.
		TableRecord tbRecord = new TableRecord();

		// Look up the name table location
		for(int i=0;i<numTables;i++)
		{
			in.read(tagBytes);

			String tag = new String(tagBytes);
			tbRecord.tag = tag;
			tbRecord.checksum = in.readInt();
			tbRecord.offset = in.readInt();
			tbRecord.length = in.readInt();

			if("name".equalsIgnoreCase(tag))
			{
				in.seek(tbRecord.offset);

				// Read name table.

				NameTableHeader nmtbHeader = new NameTableHeader();

				nmtbHeader.format = in.readShort();
				nmtbHeader.count = in.readShort();
				nmtbHeader.stringOffset = in.readShort();

				NameRecord nmRecord = new NameRecord();
				for(int j=0;j<nmtbHeader.count;j++)
				{
					nmRecord.platformId = in.readShort();
					nmRecord.encodingId = in.readShort();
					nmRecord.languageId = in.readShort();
					nmRecord.nameId = in.readShort();
					nmRecord.length = in.readShort();
					nmRecord.offset = in.readShort();


					// remember the position of the next record, the string is read from elsewhere
					long fp = in.getFilePointer();

					// read string

					byte[] strBuffer = new byte[nmRecord.length];
					// String position = table offset + storage offset + record offset. For
					// example, 1000 + 54 + 10 = 1064.
					in.seek(tbRecord.offset + nmRecord.offset + nmtbHeader.stringOffset);
					in.read(strBuffer);

					// Every record is decoded as UTF-16 whatever its platform or encoding. Without
					// a BOM, Java's "utf-16" reads big-endian.
					String val = new String(strBuffer, Charset.forName("utf-16"));

					// add name
					names.put (nmRecord.nameId, val);

					// skip back to next record
					in.seek(fp);
				}
				// Only the first "name" table is read.
				return;
			}
			
			if(tag==null || tag.length()==0) return;
		}

	}

	/**
	 * Returns whatever the reader knows about the font's display name.
	 *
	 * @return full name, family name, or null if nothing was parsed
	 */
	public String getName()
	{
		// The full name is preferred, with the family name as fallback.
		if(names.containsKey(FULL_NAME_ID)) return (String)names.get(FULL_NAME_ID);
		else if(names.containsKey(FAMILY_NAME_ID)) return (String)names.get(FAMILY_NAME_ID);
		else return null;
	}


	/**
	 * Loads name information from a font file path.
	 *
	 * @param fontPath absolute path to a TTF or OTF file
	 * @throws IOException when the file cannot be opened or parsed
	 */
	public void load(String fontPath) throws IOException {
		// Clearing first keeps names from a previous font from leaking into this one.
		names.clear();
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(fontPath, "r");
			readNameTable(in);
		}  finally {
			try {
				// If opening failed, in is null. The empty catch absorbs that, so the original
				// IOException still propagates.
				in.close();
			} catch(Exception e) {}
		}

	}
	
	/**
	 * Shows all ids and values that have been found in the name table.
	 */
	@Override
	public String toString()
	{
		return names.toString();
	}
	
	private static class TableRecord
	{
		String tag;
		int checksum;
		int offset;
		int length;
	}

	private static class NameTableHeader
	{
		int format;
		int count;
		int stringOffset;
	}

	private static class NameRecord
	{
		int platformId;
		int encodingId;
		int languageId;
		int nameId;
		int length;
		int offset;
	}
}
