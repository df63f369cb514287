/*
 * Form for choosing the folder where files are saved. The path item opens a folder chooser whose
 * result fills the item. save commits the text to a static field and to record 1 of a record
 * store, and the constructor reads it back on later starts. getPathUrl turns the committed path
 * into a file URL.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsForm extends SettingsFormBase implements ActionHandler,ItemCommandListener{
	
	/**
	 * Static, so every form and getPathUrl share the last committed or loaded value. "/c:/other/"
	 * applies until a record exists.
	 */
	private static String storagePath="/c:/other/";
	private StringItem pathItem=new StringItem("Faylni saqlash joyi",storagePath);
	private FolderChooser folderChooser;
	private Command selectCommand=new Command("Tanlash",Command.ITEM,0);			
	private RecordStore settingsStore;
	
	public SettingsForm(Display display,Displayable parent) throws RecordStoreException{
		super("Sozlamalar",display,parent);
		this.folderChooser=new FolderChooser("Papka tanlash",FileUtil.getInstance(),this);
		this.folderChooser.setDisplay(display);
		
		//path item
		this.pathItem.setDefaultCommand(selectCommand);
		this.pathItem.setItemCommandListener(this);
		
		//add items
		append(pathItem);
		
		// The store is created if missing. An empty store means first use, so the default path is
		// written.
		settingsStore=RecordStore.openRecordStore("ElementalGIF settings store",true);
		if(settingsStore.getNumRecords()==0){//first access
			// Closed before save, which opens and closes its own handle.
			settingsStore.closeRecordStore();
			save();
		}else{
			// Record ids start at 1, and save writes the path as the first record.
			byte[] storedBytes=settingsStore.getRecord(1);
			try {
				// Decoded as UTF-8, the way encode writes it, with the platform default as
				// fallback.
				storagePath=new String(storedBytes,"UTF8");
			} catch (UnsupportedEncodingException e) {
				storagePath=new String(storedBytes);
			}
			settingsStore.closeRecordStore();
			
		}
		
		// Shows the loaded path in the item.
		revert();
		
	}
	
	public final void onCommand(Displayable displayable, Command command, String[] args) {
		if(displayable==this.folderChooser){
			this.pathItem.setText(folderChooser.getSelectedUrl().substring("file://".length()));
			this.display.setCurrent(this);
		}
	}

	public final void onCancel() {
		this.display.setCurrent(this);
		
	}
	
	public final void revert() {
		this.pathItem.setText(storagePath);
	}

	public final void save() throws RecordStoreException {
		// The path is committed only on save; revert restores the last committed value.
		storagePath=pathItem.getText();
		// Opens without creating, so the store must already exist, as the constructor ensures.
		settingsStore=RecordStore.openRecordStore("ElementalGIF settings store",false);
		
		byte[] stringRawData=encode(storagePath);
		
		try{
			if(settingsStore.getNumRecords()==0){
				// In an empty store the added record gets id 1, which matches the setRecord branch
				// and the constructor's read.
				settingsStore.addRecord(stringRawData, 0, stringRawData.length);
			}else{
				settingsStore.setRecord(1, stringRawData, 0, stringRawData.length);
			}
		}finally{
			// The store is closed even when the write fails.
			settingsStore.closeRecordStore();
		}
		
	}

	private static byte[] encode(String text) {
		byte[] stringRawData;
		try {
			stringRawData = text.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			stringRawData=text.getBytes();
		}
		return stringRawData;
	}

	public final void commandAction(Command c, Item item) {
		// Only the select command on the path item opens the chooser.
		if(item==this.pathItem && c==this.selectCommand)
			display.setCurrent(this.folderChooser);
		
	}
	
	public static String getPathUrl(){
		return new StringBuffer().append("file://").append(storagePath).toString();
	}
	
}
