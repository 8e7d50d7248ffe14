/*
 * Downloads one inclusive byte range of a file into its own chunk file on a worker thread, then
 * reports back to the shared FxdlDownloader. run opens the chunk file and resumes at its current
 * length. downloadAll then calls downloadPart repeatedly until the range is full, the download is
 * cancelled or a part fails. finishChunk marks the chunk inactive through updateActiveChunks. Only
 * the call that sees that count reach 0 finalizes the download: it merges several chunk files,
 * renames a single one, or fails the download.
 */
package app.download;

import android.view.View;

import brivelin.app.lee.R;

import app.download.util.DownloadHelper;
import app.download.DownloadUtils.DownloadRequest;
import app.download.DownloadUtils.DownloadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public class ChunkDownloader implements Runnable {
	/**
	 * Inclusive byte range of the resource this chunk covers; -1 until the constructor sets it.
	 */
	public long startOffset = -1, endOffset = -1;
	/**
	 * Starts at -1 and is pre-incremented on each failure in downloadPart, so a part gets at most
	 * 10 retries (counts 0 to 9) before giving up.
	 */
	public int retryCount = -1;
	public FxdlDownloader manager;
	public String fileName, rangeKey;
	
	/**
	 * Builds a key such as "0-1023". It names the chunk for updateActiveChunks and, through
	 * chunkPath, locates its file.
	 */
	public static String rangeString(long startPos, long endPos) {
		return startPos + "-" + endPos;
	}
	
	public ChunkDownloader(FxdlDownloader manager, String fileName, long startPos, long endPos) {
		this.manager = manager;
		this.fileName = fileName;
		this.startOffset = startPos;
		this.endOffset = endPos;
		this.rangeKey = rangeString(startPos, endPos);
	}


	/** @param errMsg (nullable) */
	public final void finishChunk(boolean success, String errMsg) {
        // A nonzero result means other chunks are still running, so only this chunk's error is
        // recorded and finalizing is left to the last one.
        if (manager.updateActiveChunks(rangeKey, false) == 0) {
        	// Several chunks must be checked and merged in order; a single chunk's file is simply
        	// renamed in the branch below.
        	if (success && manager.info.chunkCount != 1) { // download done
        		manager.info.state = 3;
        		manager.info.statusText = "Building...";
        		
        		// Recomputes each chunk's range to find its file and check its length. For
        		// example, totalSize 1000 with 3 chunks gives chunkSize 333 and ranges 0-332,
        		// 333-665 and 666-999; the last chunk absorbs the remainder and expects 334 bytes.
        		long chunkSize = manager.info.totalSize / manager.info.chunkCount;
        		
        		// file size check
        		String sizeErr = null;
        		for (int i=0; i<manager.info.chunkCount; i++) {
    				long startPos = i * chunkSize;
    				long endPos = startPos + chunkSize - 1;

    				if (i==manager.info.chunkCount-1)
    					endPos = manager.info.totalSize - 1;
    				
    				long expectedSize = endPos-startPos+1;
    				
    				long actualSize = new File(manager.chunkPath(rangeString(startPos, endPos))).length();
    				
    				if (expectedSize != actualSize) {
    					sizeErr = "Incomplete file size detected";
    					break;
    				}
    			}
        		
        		if (sizeErr != null) {
        			manager.setError(manager.context, sizeErr);
        			manager.failDownload();
        			return;
        		}

        		manager.notification.remoteViews.setViewVisibility(R.id.fxdl_dl_close, View.GONE);
        		
        		FileChannel output=null;
				FileOutputStream fos=null;
				FileInputStream fis=null;
				File chunkDir=null;
				try {
    				fos = new FileOutputStream(FxdlDownloader.buildFilePath(manager.info.downloadId, manager.stage));
    				output = fos.getChannel();

    				chunkDir = new File(FxdlDownloader.getChunkDir(manager.info.downloadId));
    				if (chunkDir.exists()) {
    					// The filter and the ChunkFileOrder sort decide which files are appended
    					// and in what order, so the order of the output bytes depends on that
    					// comparator.
    					File[] files = chunkDir.listFiles(new ChunkFileFilter());
    					if (files != null && files.length > 0) {
    						Arrays.sort(files, new ChunkFileOrder());
    						for (File f:files) {
    							fis = new FileInputStream(f);
    							FileChannel input = fis.getChannel();
    							// Appends the whole chunk at the output channel's current
    							// position; the chunk file is deleted once it has been copied.
    							input.transferTo(0, input.size(), output);
    							input.force(true);
    							fis.close();
    							f.delete();
    						}
    						chunkDir = new File(FxdlDownloader.getChunkDir(manager.info.downloadId));
    	    				chunkDir.delete();
    					}
    				}
				}	
				catch (IOException e) {
					// Replaces errMsg so that a merge failure goes to setError and failDownload
					// instead of finishDownload.
					errMsg = "IOException on DlChunks[@join_files]";
				}
				finally {
					if (fos!=null)
						try {fos.close();} catch (IOException e2) {}
					if (fis!=null)
						try {fis.close();} catch (IOException e2) {}
				}
				
        		if (errMsg == null) {
        			manager.finishDownload(FxdlDownloader.buildFilePath(manager.info.downloadId, manager.stage));
        			return;
        		}
        		manager.setError(manager.context, errMsg);
        		
        	} else if (success) { // file move
        		String dest = FxdlDownloader.buildFilePath(manager.info.downloadId, manager.stage);
        		String src = manager.chunkPath(rangeKey);
        		File srcFile = new File(src);
        		File destFile = new File(dest);
        		// The chunk directory is removed only after a successful rename and
        		// finishDownload.
        		if (srcFile.renameTo(destFile)) {
        			manager.finishDownload(dest);
        			File srcDir = new File(FxdlDownloader.getChunkDir(manager.info.downloadId));
        			srcDir.delete();
        			return;
        		}
        		else
        			manager.setError(manager.context, "File rename failed on DlChunks[@thread_exit]");

        	} else { // error
        		if (errMsg != null)
        			manager.setError(manager.context, errMsg);
        	}
        	
        	// Reached after a failed rename or merge, or when the last active chunk ended with an
        	// error or was cancelled.
        	manager.failDownload();
        	
        } else {
        	if (errMsg != null)
        		manager.setError(manager.context, errMsg);
        }
	}

	public final String downloadAll(RandomAccessFile rFile) {
		String error = null;
		// The file's length counts the bytes already stored, so each pass requests from
		// startOffset plus that length. For a range of 1000-1999 with 400 bytes on disk, the next
		// request starts at 1400.
		long maxLength = (endOffset-startOffset)+1; // actual length
	        try {
	                long length = rFile.length(); // bytes downloaded so far on the file
	                while (length < maxLength && !manager.cancelled) {
	                	long startPos = startOffset + length;
	                    DownloadResult dlResp = downloadPart(startPos, rFile);
	                    if (dlResp.errorMessage != null) {
	                    	error = dlResp.errorMessage;
	                    	break;
	                    } else {
	                    	length =  rFile.length();
	                    	// A part that succeeded restores the full retry budget for the next
	                    	// part.
	                    	retryCount = -1;
	                    }
	                }
	        }
	        catch (IOException e) {
	        	error = "IOException on DlChunks[@download_start]";
	        }
        return error;
	}

	public final DownloadResult downloadPart(long startPos, RandomAccessFile rFile) {
		// With a speed limit above 51200, each request ends at most speedLimit bytes past its
		// start: startPos 0 and limit 100000 give endPos 100000 unless endOffset is smaller.
		long actEndPos = endOffset;
		long endPos = actEndPos;
		if (manager.info.speedLimit>51200)
			endPos = Math.min( (startPos + manager.info.speedLimit), actEndPos );
		DownloadResult dlResp = DownloadUtils.downloadFollowingRedirects(new DownloadRequest(fileName, startPos, endPos), manager, rFile);
		
		// Retries only while an error remains and the download is not cancelled; a successful
		// retry ends the loop.
		while (dlResp.errorMessage != null && !manager.cancelled) {
			if (++retryCount>=10) // retry max 10 times for each chunk
				break;
			try {
				Thread.sleep(2000); // delay 2s to retry
			}
			catch (InterruptedException e) {
				dlResp.errorMessage += ", Retries thread interrupted on DlChunks[@downloading]";
				break;
			}
			try {
				// This error trims headerSize plus trailerSize bytes off the end of the file,
				// never below 0, so the retry below starts from the shortened length.
				if (dlResp.errorMessage.equals("MISMATCHED_ERROR")) {
					long newSize = rFile.length()-FileUtils.headerSize-FileUtils.trailerSize;
					if (newSize<=0)
						newSize = 0;
					rFile.setLength(newSize);
				}
				else {
					// FOR LOW STORAGE >>
					if (DownloadHelper.hasLowStorage(manager.context,DownloadManager.downloadDir)) {
						// Other errors end retrying at once if storage in the download directory
						// is low.
						dlResp.errorMessage = "OUT OF MEMORY";
						break;
					}
				}
				
				long retryPos = startOffset + rFile.length();
				
				if (manager.info.speedLimit>51200)
					endPos = Math.min( (retryPos + manager.info.speedLimit), actEndPos );
				
				// RETRY forwarding the redirected link
				dlResp = DownloadUtils.downloadFollowingRedirects(new DownloadRequest(dlResp.finalUrl, retryPos, endPos), manager, rFile);
			}
			catch (IOException e) {
				String err = "IOException on DlChunks[@downloading]";
				// Keeps the earlier error text in front so both causes are reported.
				if (dlResp.errorMessage != null)
					err = dlResp.errorMessage + ", " + err;
				
				dlResp.errorMessage = err;
				break;
			}
		}
		
		return dlResp;
	}
	
	@Override
	public void run() {
		RandomAccessFile rFile = null;
		String errMsg = null;
		try {
			File file = new File(manager.chunkPath(rangeKey));
			// Mode "rw" creates the chunk file if it is absent and keeps existing bytes so the
			// download can resume.
			rFile = new RandomAccessFile(file, "rw");

			long resumePos = file.length();
			// Seeking to the end makes new data append after the bytes already saved.
			if (resumePos > 0)
				rFile.seek(resumePos);

			errMsg = downloadAll(rFile);

			// A cancelled chunk reports a null message, so cancellation records no error of its
			// own.
			if (manager.cancelled)
				finishChunk(false, null);
			else if (errMsg != null)
				finishChunk(false, errMsg);
			else
				finishChunk(true, null);
		}
		catch (FileNotFoundException e) {
			errMsg = "FileNotFoundException on DlChunks[@run]";
			finishChunk(false, errMsg);
		}
		catch (IOException e) {
			errMsg = "IOException on DlChunks[@run]";
			finishChunk(false, errMsg);
		}
		finally {
			try {if (rFile != null) rFile.close();} catch (IOException ignore) {}
		}
	}
}
