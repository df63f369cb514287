/*
 * Decodes baseline JPEG data. decodeJpeg walks the markers, while readFrameHeader and the table
 * readers fill static state. decodeScan uses that state to Huffman-decode each block and hand it
 * to its component, which owns an output file. All state is static and shared, so one decode runs
 * at a time, and quantisation and Huffman tables are not cleared between files. The frame header
 * must come before a scan, since it sets mcuCount and the component map.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class JpegDecoder {
	/**
	 * Four 64-entry tables, filled in read order by readQuantTable; the field is package-visible.
	 */
	static int[][] quantTables = new int[4][64];
	/**
	 * Indexed by table id, then class: 0 for DC and 1 for AC.
	 */
	private static HuffmanTable[][] huffmanTables = new HuffmanTable[2][2];
	private static SimpleResource image;
	private static Selection componentFiles;//component file names
	private static int imageWidth;
	private static int imageHeight;
	private static int hSampling;
	private static int vSampling;
	private static int mcuCount;//mcu-Minimum Coded Unit
	private static int restartInterval;
	private static Hashtable components;
	private static String sourceName;//input file name
	private static String componentPrefix;
	
	/**
	 * Returns the image built from the frame header, or null when the end marker comes before any
	 * SOF0 frame.
	 */
	public static SimpleResource decodeJpeg(InputStream in,String fName,String pfix)throws IOException, JpegException {
		image=null;
		sourceName=fName;
		MarkerBitReader mbr=new MarkerBitReader(new PrefetchInputStream(in,256*1024)); //256 K buffer
		componentPrefix=pfix;
		int m = mbr.readUnsignedShort();
		// The first two bytes must be the SOI code 0xFFD8.
		if (m != 0xFFD8) {
			throw new AppException("Magic marker doesn't match");
		}
		
		// Reset for each file; tables from an earlier call still apply unless redefined.
		imageWidth=imageHeight=hSampling=vSampling=mcuCount=restartInterval=0;
		
		int marker;
		boolean end=false;
		while (!end) {

			// A 0xFF fill byte before a marker yields 0xFFFF, so the next byte is shifted in until
			// a real marker code remains.
			for (marker = mbr.readUnsignedShort(); marker==0xFFFF; marker = ((marker << 8 | mbr.read()) & 0xFFFF));
			
			// Rejects codes below 0xFFC0, and codes from 0xFFF0 up except the comment marker
			// 0xFFFE.
			if(marker!=0xFFFE && marker>=0xFFF0 || marker<0xFFC0 ){
				throw new AppException("Reserved marker found: " + Integer.toString(marker, 16));
			}
			//application markers FFE0-FFEF are skipped
			if (marker >= 0xFFE0) {
				skipSegment(mbr);
				continue;
			}
			
			switch (marker) {
			// Only SOF0 is handled; other frame types, such as progressive ones, reach the default
			// case.
			case 0xFFC0:
				readFrameHeader(mbr);
				break;
		

			case 0xFFC4:
				readHuffmanTable(mbr);
				break;

			case 0xFFD9:
				end = true;
				break;

			case 0xFFDA:

				try {
					decodeScan(mbr);
				} catch (ValidationException e) {
					throw new JpegException("Error occured while unpacking JPEG compressed data with the following exception: " + e);
				}
				
				break;

			case 0xFFDB:
				readQuantTable(mbr);
				break;

			case 0xFFDD:
				// Skips the fixed 2-byte segment length that precedes the interval.
				mbr.skipBytes(2);
				restartInterval = mbr.readUnsignedShort();
				break;

			case 0xFFFE:
				skipSegment(mbr);
				break;

			
			default:
				throw new UnsupportedFormatException("Current type of JPEG is unsupported (marker: " + Integer.toHexString(marker) + ") or the file is corrupted");
			}
			
		}

		
		return image;
	}
	
	public static Selection getComponentFiles() {
    	return componentFiles;
    }
	
	private static void readFrameHeader(MarkerBitReader mbr) throws IOException, UnsupportedFormatException {
		mbr.skipBytes(2);
		//image precision
		if (mbr.read() != 8) 
			throw new UnsupportedFormatException("Non-8-bit sample precision is unsupported");	
		// image height
		imageHeight = mbr.readUnsignedShort();
		// image width
		imageWidth = mbr.readUnsignedShort();
		
		// A zero height or width is rejected.
		if(imageWidth==0 || imageHeight==0) throw new UnsupportedFormatException("Unable to process non-baseline JPEG file");
		int componentsCount = mbr.read();
		String[] currentSelection = new String[componentsCount];
		components = new Hashtable(componentsCount);
		int id, tmp, hVal, vVal, qTableNdx;
	
		for (int i = 0; i < componentsCount; i++) {
			id = mbr.read();
			tmp = mbr.read();							
			qTableNdx = mbr.read();
			hVal = (tmp >>> 4) & 0x0F;
			vVal = tmp & 0x0F;
		
			// The first component's sampling becomes the MCU sampling. It is set before that
			// component's JpegComponent is built.
			if (i == 0) {
				hSampling = hVal;
				vSampling = vVal;
			}
		        
			// Each component writes to its own file named from the prefix and its id, so prefix
			// "t" and id 1 give "tComponent1.yccc".
			String fName = componentPrefix + "Component" + id + "." + "yccc";
			currentSelection[i] = fName;
			
			components.put(new Integer(id), new JpegComponent(id, imageWidth, imageHeight, hVal, vVal, hSampling, vSampling,
									qTableNdx,FileUtil.openOutput(fName)));
		}
		componentFiles = new Selection(1,currentSelection);
		
		// mcuCount is ceil(width / 8H) * ceil(height / 8V), so a 100x50 image with H=V=2 gives 7 *
		// 4 = 28.
		int w = (hSampling << 3);
		mcuCount = imageWidth / w + (imageWidth % w == 0 ? 0 : 1);
		w = (vSampling << 3);
		mcuCount *= (imageHeight / w + (imageHeight % w == 0 ? 0 : 1));

		image = new SimpleResource(imageWidth,imageHeight, sourceName);
	}
	
	private static void decodeScan(MarkerBitReader mbr)throws IOException, ValidationException {
		mbr.skipBytes(2);
		// Each scan entry holds the component id, then its DC and AC table ids taken from the high
		// and low nibbles.
		IntTriple[] current = new IntTriple[mbr.read()];
		
		for (int i = 0; i < current.length; i++) {
			current[i] = new IntTriple();
			current[i].first = mbr.read();
			int t = mbr.read();
			current[i].second = ((t >>> 4) & 0x0F);		
			current[i].third = t & 0x0F;				
		}
		// three arbitrary bytes (Ss, Se and Ah||Al, not used in baseline decoding)
		mbr.skipBytes(3);

		int rn=0;

		for (int i = 0; i < mcuCount; i++) {

			for (int k = 0; k < current.length; k++) {

				// component referenced by this scan entry
				JpegComponent component = (JpegComponent) components.get(new Integer(current[k].first));

				int[][] units = new int[component.blockCount][64];//SOS matritsalari

				for (int unit = 0; unit < units.length; unit++) {
					int[] uCoeffs = units[unit];
					
					// The DC value is a size category, followed by that many bits, which are
					// sign-extended and added to the component's running predictor.
					int len = HuffmanDecoder.decodeCode(mbr, huffmanTables[current[k].second][0]);

					if (len != 0) {
						int bfVal = mbr.readBits(len);
						len = extendSign(bfVal, len);
					} else {
						len = 0;
					}
					component.dcPredictor += len;
					
					uCoeffs[0] = component.dcPredictor;
					
					
					HuffmanTable acTable = huffmanTables[current[k].third][1];

					// getting all 63 AC coefficients
					for (int t1 = 1; t1 < uCoeffs.length; t1++) {
						int bCount;
						int codeBatch = HuffmanDecoder.decodeCode(mbr, acTable);

						// The low nibble is the coefficient size and the high nibble the run of
						// zeros before it. Size 0 with run 15 skips 16 zeros; any other size-0
						// code ends the block, leaving the rest zero.
						if ((bCount = codeBatch & 0x0F) == 0) {

							if (codeBatch >>> 4 != 15) {
								break;
							}

							t1 += 15;	// run of 16 zeroes together with the loop increment
						} else {
							// For example, at t1=1 the code 0x23 skips two zeros and puts a 3-bit
							// value at index 3.
							t1 += (codeBatch >>> 4);

							// Stops when a run passes the end of the 64-entry block.
							if (t1 >= 64) {
								break;
							}
							
							uCoeffs[t1] = extendSign(mbr.readBits(bCount), bCount);							
						}
					}
				}
				// Coefficients are kept in decode order; nothing here reorders or dequantises
				// them.
				component.writeBlocks(units);			
			}

			// After every restartInterval MCUs, except after the last, an RST marker cycling from
			// 0xFFD0 to 0xFFD7 must follow, and every DC predictor restarts at 0. With interval 4
			// over 10 MCUs, 0xFFD0 is expected after MCU 4 and 0xFFD1 after MCU 8.
			if (restartInterval != 0 && ((i + 1) % restartInterval == 0) && i != mcuCount - 1) {
				int rst = 0xFFD0 | (rn % 8);

				if (mbr.readUnsignedShort() != rst) {
					throw new MarkerException("No valid marker after restart interval");
				}

				for (Enumeration e = components.elements(); e.hasMoreElements();) {
					((JpegComponent) e.nextElement()).dcPredictor = 0;
				}
				
				rn++;
			}
		}
	    
		// All component outputs are closed once the scan ends.
		for (Enumeration e = components.elements(); e.hasMoreElements();) {
			((JpegComponent) e.nextElement()).close();
		}
	}
	
	/**
	 * Maps a raw i-bit value to its signed value, where values below 2^(i-1) are negative. With
	 * i=3, 2 becomes 2-8+1=-5 and 5 stays 5.
	 */
	private static int extendSign(int v, int i) {
		if(v < (1 << (i-1))) v+=(-1 << i) + 1;		
		return v;
	}
	
	private static void readHuffmanTable(MarkerBitReader mbr) throws IOException, AppException {
		// The segment length counts its own 2 bytes. Each table in the segment uses 1 + 16 +
		// symbol-count bytes, so a table with 12 symbols takes 29.
		int length = mbr.readUnsignedShort();
		length -= 2;
		while (length > 0) {

			int actualLength = 0;
			int tmp=mbr.read();
			actualLength++;
			int tableClass = (tmp >>> 4) & 0x0F;
			int tableID = tmp & 0x0F;
			// leaves[n] holds the symbols whose codes have length n; index 0 is unused.
			int[][] leaves = new int[17][];
			
			for (int i = 1; i < leaves.length; i++) {
				leaves[i] = new int[mbr.read()];				
				actualLength++;
			}

			for (int i = 1; i < leaves.length; i++) {
				
				for (int j = 0; j < leaves[i].length; j++) {
					leaves[i][j] = mbr.read();					
					actualLength++;
				}
			}

			// Table ids other than 0 and 1 throw ArrayIndexOutOfBoundsException.
			huffmanTables[tableID][tableClass] = HuffmanTable.build(leaves, 8);
			length -= actualLength;
		}
	}

	private static void readQuantTable(MarkerBitReader mbr) throws IOException, UnsupportedFormatException {
		// Each 8-bit table takes 65 bytes: an id byte plus 64 values.
		int length = (mbr.readUnsignedShort() - 2) / 65;

		for (int i = 0; i < length; i++) {
			int tmp;
			
			// The high nibble is the table precision, and only 0 (8-bit values) is accepted.
			if (((tmp=mbr.read()) >>> 4 & 0x0F) != 0) {
				throw new UnsupportedFormatException("16-bit sample precision is unsupported");
			}

			// Ids above 3 throw ArrayIndexOutOfBoundsException.
			int tableID = tmp & 0x0F;

			int[] table = quantTables[tableID];

			for (int n1 = 0; n1 < table.length; n1++) {
				table[n1] = mbr.read();
			}
		}
	}

	private static void skipSegment(MarkerBitReader mbr) throws IOException {
		// The length includes its own two bytes, which have already been read.
		mbr.skipBytes(mbr.readUnsignedShort() - 2);
	}
	
	private JpegDecoder(){
		
	}
}
