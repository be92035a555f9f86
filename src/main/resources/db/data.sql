-- Sample rows: everything on this machine. Names ending in .invalid never resolve.
INSERT INTO TB_UNIT_SYST (SYST_ID, SYST_TYPE, SYST_IP_1, PRGM_PORT, DEL_YN) VALUES
    ('ICMP01', 'ICMP', '127.0.0.1', 0,    'N'),
    ('UOT01',  'UOT',  '127.0.0.1', 6021, 'N'),
    ('UOT02',  'UOT',  '127.0.0.2', 6022, 'N');

INSERT INTO TB_CCTV_CTLR (CTLR_NMBR, CTLR_ID, ISTL_LCTN_NM, CTLR_IP, DEL_YN) VALUES
    ('2',  'CCTV0002', 'Loopback gate',     '127.0.0.1',       'N'),
    ('10', 'CCTV0010', 'Unresolvable site', 'cctv10.invalid',  'N'),
    ('11', 'CCTV0011', 'Removed camera',    '127.0.0.1',       'Y');

INSERT INTO TB_WCAM_CTLR (CTLR_NMBR, CTLR_ID, ISTL_LCTN_NM, CTLR_IP, DEL_YN) VALUES
    ('1',  'WCAM0001', 'Loopback lane',     '127.0.0.1',       'N'),
    ('3',  'WCAM0003', 'Unresolvable lane', 'wcam3.invalid',   'N');

INSERT INTO TB_DSRC_CTLR (ID, RSE_ID, CTLR_IP, DEL_YN) VALUES
    ('RSE01', 'RSE-0001', '127.0.0.1', 'N');
