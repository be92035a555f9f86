package com.torvaren.app.webapp.service;

import org.springframework.stereotype.Service;

/**
 * Handed to WebAppController; the pages call none of its members yet.
 */
@Service
public class FileService {
}
