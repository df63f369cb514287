package unnamed;

import com.norvovik.elementalgif.ElementalGIF;

import javax.microedition.content.ActionNameMap;
import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;
import javax.microedition.lcdui.List;

/**
 * Registers the owning class as the content handler for GIF files and forwards incoming "edit"
 * requests to it.
 */
public final class GifInvocationHandler implements RequestListener{

	private ElementalGIF gif;
	private final static String[] actionNames = { "edit" };
	private final static String[] actionTitles = { "Animatsiyani taxrirlash" };
	private ActionNameMap actionNameMap=new ActionNameMap(actionNames, actionTitles, "ru");
	private ActionNameMap[] actionNameMaps=new ActionNameMap[]{actionNameMap};

    public GifInvocationHandler(ElementalGIF _gif){
        gif=_gif;
        Registry registry=Registry.getRegistry(_gif.getClass().getName()); 
        ContentHandlerServer contentHandlerServer=null;
		try {
			// A handler that is already registered is looked up here; the error path registers it
			// only when no handler is registered yet.
			contentHandlerServer = Registry.getServer(_gif.getClass().getName());
		} catch (ContentHandlerException che) {
			// not yet registered
			if (che.getErrorCode() == ContentHandlerException.NO_REGISTERED_HANDLER) {
				try {
					// A null access list lets every other program send requests.
					contentHandlerServer = registry.register(
							_gif.getClass().getName(),
							new String[]{"image/gif"}, 
							new String[]{".gif"},
							actionNames,
							actionNameMaps,
							"com.norvovik.elementalgif",
							null );
			 
				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
				} catch (ContentHandlerException ex) {
					ex.printStackTrace();
				}
			}
		}
        
        // If registration failed or the error was another, contentHandlerServer is still null
        // at this point, and the program runs without handling requests.
        if (contentHandlerServer != null) contentHandlerServer.setListener(this);
        
    }
    
	public final void invocationRequestNotify(ContentHandlerServer server) {
		Invocation request = server.getRequest(false);
		// The request URL is passed as the single argument, the same way a list selection would
		// be.
		this.gif.onCommand(null,List.SELECT_COMMAND, new String[]{ request.getURL() });
		// Ends the request with status code 8.
		server.finish(request, 8);
	}
}
