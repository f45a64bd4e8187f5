/*
 * Declares the callbacks for upload screens: a selection start/end callback, and an upload event
 * listener that can register one and is told when an upload starts, finishes or is cancelled.
 */
package cloud.zallario.ui;

import com.elnoren.upload.entity.UploadFileInfo;

public class UploadActions{
	public interface SelectionCallback{
	    public void onSelectionStart();
	    public void onSelectionEnd();
	}
	
	public static interface UploadEventListener{
	    public void removeSelectionCallback(SelectionCallback callback);
	    public void setSelectionCallback(SelectionCallback callback);
	    public void onUploadStarted(UploadFileInfo info);
	    public void onUploadFinished(UploadFileInfo info);
	    public void onUploadCancelled(UploadFileInfo info);
	}
}
