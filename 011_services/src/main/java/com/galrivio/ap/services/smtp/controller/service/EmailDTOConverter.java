/*
 * Turns an incoming email DTO into the model used for sending, and copies uploaded multipart
 * attachments into temporary files. A static map, shared by all instances and threads, records
 * each upload's file by object identity. cleanUpTempFiles must therefore get the very same
 * MultipartFile instances to find and delete those files.
 */
package com.galrivio.ap.services.smtp.controller.service;

import com.galrivio.ap.services.exception.handler.BipControllerExceptionHandler;
import com.galrivio.ap.services.smtp.dto.EmailDTO;
import com.galrivio.bip.components.smtp.entity.EmailModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.management.InvalidAttributeValueException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public class EmailDTOConverter {

	private static final Logger LOG = LoggerFactory.getLogger(BipControllerExceptionHandler.class);

	private static final Map<MultipartFile, File> TEMP_FILES = Collections.synchronizedMap(new IdentityHashMap<MultipartFile, File>());

	public EmailModel createEmailModel(EmailDTO emailDto) throws InvalidAttributeValueException {
		EmailModel emailModel = new EmailModel();

		emailModel.setTo(emailDto.getTo());

		// A cc made only of whitespace counts as absent and becomes null; bcc below follows the
		// same rule.
		if (emailDto.getCc() != null && !emailDto.getCc().trim().isEmpty())
			emailModel.setCc(emailDto.getCc());
		else
			emailModel.setCc(null);

		if (emailDto.getBcc() != null && !emailDto.getBcc().trim().isEmpty())
			emailModel.setBcc(emailDto.getBcc());
		else
			emailModel.setBcc(null);

		if (emailDto.getSubject() == null)
			throw new InvalidAttributeValueException("SUBJECT_NULL");
		if (emailDto.getMessage() == null)
			throw new InvalidAttributeValueException("MESSAGE_NULL");

		emailModel.setSubject(emailDto.getSubject());
		emailModel.setMessage(emailDto.getMessage());

		return emailModel;
	}

	public File[] convertMultipartFileintoFile(MultipartFile[] file) throws IOException {
		int i = 0;

		File[] attachmentFiles = null;

		if (file != null && file.length > 0) {
			attachmentFiles = new File[file.length];
			// Each upload gets its own fresh temporary directory, so two uploads with the same
			// name do not collide; an IOException while creating it ends the whole conversion.
			for (MultipartFile attachment : file) {

				// only the bare file name of the upload is used, never a client-supplied path
				File convFile = Files.createTempDirectory("attachment").resolve(new File(attachment.getOriginalFilename()).getName()).toFile();
				convFile.createNewFile();
				// The file is registered before writing, so cleanup deletes it even if the write
				// below fails.
				TEMP_FILES.put(attachment, convFile);
				try (FileOutputStream fos = new FileOutputStream(convFile);) {
					fos.write(attachment.getBytes());
					attachmentFiles[i] = convFile;
					// i advances only on a successful write, so after a failure later files shift
					// down and the last slots stay null.
					i++;
				} catch (Exception e) {
					LOG.error(e.getLocalizedMessage());
				}		
			}
		}
		return attachmentFiles;
	}
	
	public void cleanUpTempFiles(MultipartFile[] file) throws IOException {
		
		if (file != null && file.length > 0) {
			for (MultipartFile attachment : file) {

				File convFile = TEMP_FILES.remove(attachment);
				if (convFile != null) {
					Files.delete(convFile.toPath());
					Files.delete(convFile.getParentFile().toPath());
				}
			
			}
		}
	}
}
