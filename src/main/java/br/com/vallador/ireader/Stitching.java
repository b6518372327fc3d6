/*
 * Stitches several images into one panorama with the OpenCV stitching module through JavaCPP. A
 * caller first fills the shared image vector with one of the two lerImagensParaCostura overloads,
 * then calls renderizar(), which writes the result to a JPEG temp file. Each read appends to the
 * same vector, so repeated reads accumulate images.
 */
package br.com.vallador.ireader;

import br.com.vallador.ireader.component.ImageFilePanel;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bytedeco.javacpp.opencv_core;
import org.bytedeco.javacpp.opencv_imgcodecs;
import org.bytedeco.javacpp.opencv_stitching;

public class Stitching {

    private boolean try_use_gpu = true;
	private opencv_core.MatVector imgs;
	private opencv_stitching.Stitcher stitcher;
	private opencv_core.Mat pano;
	static String result_name="live.jpg";
	private Long idLive;

	public Stitching(Long idLive, Boolean try_use_gpu) {
		this.idLive = idLive;
		// Unboxing means a null flag throws NullPointerException here.
		this.try_use_gpu = try_use_gpu;
		imgs = new opencv_core.MatVector();
		pano = new opencv_core.Mat();
		stitcher = opencv_stitching.Stitcher.createDefault(this.try_use_gpu);
		
	}
	
	/**
	 * Writes the panorama to a new temp file named costura*.jpg and returns it. A failed stitch or
	 * temp file is thrown to the caller.
	 */
	public File renderizar() throws Exception {
	    File tempFile = null;
            // On success, stitch fills pano. Any status other than OK is turned into an exception.
            int status = stitcher.stitch(imgs, pano);
	    if (status != opencv_stitching.Stitcher.OK) {
	       System.out.println("Can't stitch images, error code = " + status);
	       throw new Exception("Não foi possível costurar as imagens, código de erro = " + status);
	    }
	    try {
	        tempFile = File.createTempFile("costura", ".jpg");
	    } catch (IOException ex) {
	        Logger.getLogger(Stitching.class.getName()).log(Level.SEVERE, null, ex);
	        throw ex;
	    }
	    // The .jpg suffix of the temp file selects JPEG encoding in imwrite.
	    opencv_imgcodecs.imwrite(tempFile.getAbsolutePath(), pano);
	    System.out.println("Images stitched together to make " + tempFile.getAbsolutePath());
	    return tempFile;
	}
	
	public boolean lerImagensParaCostura(List<ImageFilePanel> filesToSend) throws Exception {
		if(!filesToSend.isEmpty()){
			for (ImageFilePanel ifp : filesToSend) {
			    File file =  ifp.getFileImage();
			    opencv_core.Mat img = opencv_imgcodecs.imread(file.getAbsolutePath());
			    // Files that imread cannot decode come back as an empty Mat and are skipped
			    // silently.
			    if(!img.empty()){
			        // Grows the vector by one and stores into the new last slot. With size 2 it
			        // resizes to 3 and puts at index 2.
			        imgs.resize(imgs.size()+1);
			        imgs.put(imgs.size()-1, img);
		        }
			}
		}else{
			throw new Exception("Não há imagens a serem costuradas.");
		}
        // Returns true for any non-empty list, even when no image decoded. Too few images then
        // show up as a failing status in renderizar().
        return true;
	}

	public boolean lerImagensParaCostura(){
	    File dirFiles = new File("F:\\AcmeSoftware\\imagens\\segunda");
	    if(!dirFiles.exists()){
	        // mkdir creates only the last directory level. If that fails, listFiles returns null,
	        // and the check below handles it.
	        dirFiles.mkdir();
	        System.out.println("Pasta criada: " + dirFiles.getAbsolutePath());
	    }
	    File[] imgsDir = dirFiles.listFiles((File file, String string) -> string.startsWith("corte"));
	    System.out.println("Lendo imagens no diretório: " + dirFiles.getAbsolutePath() + " que começam com 'corte'");
	    // the folder may be missing when it could not be created
	    if(imgsDir == null)
	        return false;
		for (File imgFile : imgsDir) {
		    System.out.println(imgFile.getAbsolutePath());
			opencv_core.Mat img = opencv_imgcodecs.imread(imgFile.getAbsolutePath());
			if(!img.empty()){
		        imgs.resize(imgs.size()+1);
		        imgs.put(imgs.size()-1, img);
                }
		}
		// True if the vector now holds at least one image, counting any added earlier.
		return imgs.size()>0;
	}
	
	public static void main(String[] args) throws Exception {
		Stitching stitching = new Stitching(new Date().getTime(), Boolean.TRUE);
                if(stitching.lerImagensParaCostura())
		stitching.renderizar();
		else System.out.println("Não encontramos imagens para a costura");
	}
}
